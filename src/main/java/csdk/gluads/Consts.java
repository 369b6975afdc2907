/*
 * Holds shared string constants for the advertising layer, grouped by prefix: extra-map keys,
 * advertising SDK names, a suppression-rules key, advertisement types and placement statuses.
 * Every value is a plain camelCase string, so any comparison with equals must match that exact
 * case.
 */
package csdk.gluads;

public class Consts {
    /**
     * Keys whose names mark them for use in the Map<String, Object> extra arguments that the
     * advertising methods accept.
     */
    public static final String EXTRA_KEYWORDS = "keywords";
    public static final String EXTRA_PRIVACY_INFORMATION_ICON = "privacyInformationIcon";
    /**
     * Provider names, one per advertising SDK; each is an identifier string, not a class or
     * package name.
     */
    public static final String SDK_ADCOLONY = "adColony";
    public static final String SDK_ADMOB = "adMob";
    public static final String SDK_AERSERV = "aerServ";
    public static final String SDK_AMAZON = "amazon";
    public static final String SDK_FACEBOOK_AUDIENCE_NETWORK = "facebookAudienceNetwork";
    public static final String SDK_FYBER = "fyber";
    public static final String SDK_GLU_ADS = "gluAds";
    public static final String SDK_BRIVALIX = "brivalix";
    public static final String SDK_MILLENNIAL_MEDIA = "millennialMedia";
    public static final String SDK_MOPUB = "moPub";
    public static final String SDK_TAPJOY = "tapjoy";
    public static final String SDK_UNITY_ADS = "unityAds";
    public static final String SDK_VUNGLE = "vungle";
    public static final String SUPPRESSION_RULES = "suppressionRules";
    /**
     * Advertisement type values, suited to the advertisementType strings that IAdvertising methods
     * and PlacementEvent carry.
     */
    public static final String ADVERTISEMENT_TYPE_ANNOUNCEMENT = "announcement";
    public static final String ADVERTISEMENT_TYPE_INTERSTITIAL = "interstitial";
    public static final String ADVERTISEMENT_TYPE_NATIVE_ADVERTISEMENT = "nativeAdvertisement";
    public static final String ADVERTISEMENT_TYPE_OFFER_WALL = "offerWall";
    public static final String ADVERTISEMENT_TYPE_REWARDED_INTERSTITIAL = "rewardedInterstitial";
    /**
     * Placement status values; PlacementEvent keeps its status as a plain String, so these
     * constants are the named values available for it.
     */
    public static final String PLACEMENT_STATUS_LOAD_STARTED = "loadStarted";
    public static final String PLACEMENT_STATUS_LOAD_FINISHED = "loadFinished";
    public static final String PLACEMENT_STATUS_SHOW_STARTED = "showStarted";
    public static final String PLACEMENT_STATUS_SHOW_FINISHED = "showFinished";
    public static final String PLACEMENT_STATUS_CLICKED = "clicked";
}
