package csdk.gluads;

import java.util.concurrent.Future;

/**
 * A class representing the configuration for advertising providers.
 */
public class KillSwitch {
    /**
     * The default configuration for advertising providers with all optional properties set to null.
     */
    public static final KillSwitch DEFAULT = new KillSwitch();

    /**
     * Futures per provider; every field stays null in DEFAULT, so readers must handle null.
     */
    public Future<?> adColonyEnabled;
    public Future<?> adMobEnabled;
    public Future<?> aerServEnabled;
    public Future<?> facebookAudienceNetworkEnabled;
    public Future<?> fyberEnabled;
    public Future<?> brivalixEnabled;
    public Future<?> millennialMediaEnabled;
    public Future<?> tapjoyEnabled;
    public Future<?> unityAdsEnabled;
    public Future<?> vungleEnabled;
}
