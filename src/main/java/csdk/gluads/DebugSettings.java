package csdk.gluads;

/**
 * A class representing advertising debug level settings.
 */
public class DebugSettings {
    /**
     * The default advertising debug level settings.
     */
    public static final DebugSettings DEFAULT = new DebugSettings();

    /**
     * A flag to indicate if we should display toast messages for every advertising event.
     */
    public boolean isToastEnabled;
}
