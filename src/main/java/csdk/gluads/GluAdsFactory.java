/*
 * Builds the one advertising object an app uses, from a JSON configuration string and an optional
 * map of runtime values. createAdvertising parses the JSON and returns a DummyAdvertising if the
 * whole library is switched off. Otherwise it starts each third-party ad SDK, and each start
 * yields a Future that is stored in a KillSwitch. That KillSwitch and the debug settings go to the
 * managers for interstitial, native, rewarded and offer-wall ads, which are keyed into an
 * AdvertisingImpl. The SDK starts must run before the managers are built because the managers
 * receive the filled KillSwitch, and the finished AdvertisingImpl is wrapped in a chain of proxies
 * before it is returned.
 */
package csdk.gluads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import co.brivalix.android.ISDKInitCallbacks;
import co.brivalix.android.BrivalixSDK;

import com.adcolony.sdk.AdColony;
import com.aerserv.sdk.AerServSdk;
import com.facebook.ads.AdSettings;
import com.fyber.Fyber;
import com.fyber.utils.FyberLogger;
import com.google.android.gms.ads.MobileAds;
import com.millennialmedia.MMSDK;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import csdk.gluads.amazon.AmazonInterstitialManager;
import csdk.gluads.fyber.FyberOfferWallManager;
import csdk.gluads.impl.AdvertisingImpl;
import csdk.gluads.impl.AdvertisingProxy;
import csdk.gluads.impl.DisabledException;
import csdk.gluads.impl.DummyAdvertising;
import csdk.gluads.impl.IllegalConfigurationException;
import csdk.gluads.impl.SuppressionRulesProxy;
import csdk.gluads.mopub.MoPubInterstitialManager;
import csdk.gluads.mopub.MoPubNativeAdManager;
import csdk.gluads.mopub.MoPubOfferWallManager;
import csdk.gluads.mopub.MoPubRewardedInterstitialManager;
import csdk.gluads.tapjoy.TapjoyOfferWallManager;
import csdk.gluads.util.Common;
import csdk.gluads.util.ConfigUtil;
import csdk.gluads.util.Futures;
import csdk.gluads.util.JsonUtil;
import csdk.gluads.util.log.YLogger;
import csdk.gluads.util.log.YLoggerFactory;
import csdk.gluads.util.log.YLoggers;

import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.json.JSONException;

import static csdk.gluads.util.Common.call;
import static csdk.gluads.util.Common.createMap;
import static csdk.gluads.util.Common.propagate;
import static csdk.gluads.util.Common.require;
import static csdk.gluads.util.Common.runOnUIThread;
import static csdk.gluads.util.ConfigUtil.getBoolean;
import static csdk.gluads.util.ConfigUtil.getList;
import static csdk.gluads.util.ConfigUtil.getMap;
import static csdk.gluads.util.ConfigUtil.getString;

/**
 * Holds no state besides its logger. Each createAdvertising call parses its own configuration and
 * runs every SDK starter again, so calling it twice starts each enabled SDK twice.
 */
public class GluAdsFactory {
    /**
     * Instance logger used by every non-static method to record which SDKs and components were
     * enabled, disabled or failed, and why.
     */
    private final YLogger log = YLoggerFactory.getLogger(getClass());

    /**
     * Only reports the library name and version to the logger; no SDK work happens until
     * createAdvertising is called.
     */
    public GluAdsFactory() {
        YLoggers.sdkVersion(log, "gluAds", "1.3.2");
    }

    /**
     * Creates a IAdvertising object that mediates all kinds of ads functionalities, excluding banner.
     * Note that the returned object only guarantees that the objects it can create are valid. It is
     * allowed that some objects that the returned IAdvertising can create are dummies,
     * {@link DummyAdvertising}.
     *
     * @param activityGetter Get the current activity dynamically.
     * @param jsonConfig The advertising configurations.
     * @param runtimeConfig The configuration objects that is only known in runtime.
     * @return A IAdvertising instance.
     */
    @NonNull
    public IAdvertising createAdvertising(
            @NonNull Callable<Activity> activityGetter,
            @NonNull String jsonConfig,
            @Nullable Map<String, Object> runtimeConfig) {
        // The require checks turn a null argument into an immediate failure before any SDK is
        // touched; the @NonNull annotations alone do not stop nulls at run time.
        require(activityGetter != null, "activityGetter can't be null.");
        require(jsonConfig != null, "jsonConfig can't be null.");
        // Taken before any SDK is started, so the suppression rules proxy built at the end
        // receives the moment this call began, not the moment setup finished.
        final long initializationTimestamp = System.currentTimeMillis();
        // The getter is invoked here only to reach the application context, which the Facebook
        // test-device lookup and the Vungle start use. The other starters call the getter again
        // inside their own tasks or listeners, so they see whatever activity is current at that
        // time.
        final Context context = call(activityGetter).getApplicationContext();
        final Map<String, Object> config;
        try {
            config = JsonUtil.parseJsonObject(jsonConfig);
        } catch (JSONException e) {
            // Malformed JSON does not produce a dummy. The checked exception is passed to
            // propagate and the result is thrown, so a bad configuration string fails the whole
            // call.
            throw propagate(e);
        }
        // A true value under the top-level key csdk.disabled.gluAds skips everything else: no SDK
        // is started, no proxy is added, and the caller gets a DummyAdvertising.
        if (getBoolean(config, "csdk.disabled.gluAds")) {
            YLoggers.sdkConfiguration(log, "gluAds", "enabled", false);
            return new DummyAdvertising();
        }

        // Each field receives the Future from one SDK starter. A disabled flag, a too-old Android
        // version or a missing ID gives a future already failed with DisabledException, so the
        // reason an SDK is not running can be read from its future. The starters run in this order
        // on the caller's thread, and several of them only hand their work to the UI thread or to
        // an SDK listener.
        final KillSwitch killSwitch = new KillSwitch();
        killSwitch.facebookAudienceNetworkEnabled = createFacebook(context, config);
        killSwitch.adMobEnabled = createAdMob(activityGetter, config);
        killSwitch.adColonyEnabled = createAdColony(activityGetter, config);
        killSwitch.millennialMediaEnabled = createMillennialMedia(activityGetter, config);
        killSwitch.unityAdsEnabled = createUnityAds(activityGetter, config);
        killSwitch.vungleEnabled = createVungle(context, config);
        killSwitch.aerServEnabled = createAerServ(activityGetter, config);
        killSwitch.brivalixEnabled = createBrivalix(activityGetter, config);
        killSwitch.tapjoyEnabled = createTapjoy(activityGetter, config, runtimeConfig);
        killSwitch.fyberEnabled = createFyber(activityGetter, config, runtimeConfig);

        // debug.all inside csdk.gluAds is the single debug flag. Here it turns on toasts, and the
        // Facebook, Amazon, Fyber and Tapjoy setup code reads the same key.
        final DebugSettings debugSettings = new DebugSettings();
        debugSettings.isToastEnabled = getBoolean(configSdk(config), "debug.all");

        // Each OrDie method returns null when its component has no entry under
        // csdk.gluAds.components. It throws IllegalConfigurationException for an unknown handler
        // name or for a handler whose SDK or component is flagged disabled, so a contradictory
        // configuration fails here and not later.
        final IAdvertising interstitialHandler = createInterstitialOrDie(
                activityGetter, config, killSwitch, debugSettings);
        final IAdvertising nativeAdvertisementHandler = createNativeAdsOrDie(
                activityGetter, config, killSwitch, debugSettings);
        final IAdvertising rewardedInterstitialHandler = createRewardedInterstitialOrDie(
                activityGetter, config, runtimeConfig, killSwitch, debugSettings);
        final IAdvertising offerWallHandler = createOfferWallOrDie(
                activityGetter, config, runtimeConfig, killSwitch, debugSettings);

        // Only configured components get an entry. For example, a configuration that lists just
        // interstitial and offerWall yields a map with those two keys and none for native or
        // rewarded ads.
        final Map<String, IAdvertising> handlers = createMap();
        putIfNotNull(handlers, "interstitial", interstitialHandler);
        putIfNotNull(handlers, "nativeAdvertisement", nativeAdvertisementHandler);
        putIfNotNull(handlers, "rewardedInterstitial", rewardedInterstitialHandler);
        putIfNotNull(handlers, "offerWall", offerWallHandler);
        YLoggers.sdkConfiguration(log, "gluAds", "handlers", handlers.keySet());
        final AdvertisingImpl impl = new AdvertisingImpl(handlers);
        // initialize runs on the AdvertisingImpl before it is wrapped, so every proxy is handed a
        // worker that is already initialized.
        impl.initialize();
        // Proxies are created from the same parsed config after the handlers exist; wireProxies
        // then places them in front of impl, and the outermost one is what the caller receives.
        final List<AdvertisingProxy> proxies = createProxies(activityGetter, config, initializationTimestamp);
        return wireProxies(impl, proxies);
    }

    @Nullable
    private static Map<String, Object> configSdk(@NonNull Map<String, Object> config) {
        return ConfigUtil.getMap(config, "csdk.gluAds");
    }

    /**
     * Maps each component name (interstitial, nativeAdvertisement, rewardedInterstitial,
     * offerWall) to the name of the SDK chosen to serve it.
     */
    @Nullable
    private static Map<String, Object> configComponents(@NonNull Map<String, Object> config) {
        return ConfigUtil.getMap(configSdk(config), "components");
    }

    /**
     * Holds boolean flags keyed either by an SDK name, such as tapjoy, or by an SDK name joined
     * with a component name, such as moPubOfferWall.
     */
    @Nullable
    private static Map<String, Object> configDisabled(@NonNull Map<String, Object> config) {
        return ConfigUtil.getMap(configSdk(config), "disabled");
    }

    /**
     * Used as the KillSwitch value for an SDK that was not started. Futures.failed is given a new
     * DisabledException, so an SDK that is off by configuration can be told apart from a real
     * start error by the exception type.
     */
    @NonNull
    private static Future<?> disabledFuture() {
        return Futures.failed(new DisabledException());
    }

    /**
     * Builds the combined key by upper-casing the first letter of the component and appending it
     * to the SDK name, so moPub with offerWall gives moPubOfferWall. The component counts as
     * disabled when either the plain SDK flag or the combined flag is true, so disabling an SDK
     * disables all of its components. An empty component string would make substring throw, but
     * every call here passes a literal name.
     */
    private static boolean isComponentDisabled(
            @NonNull Map<String, Object> config,
            @NonNull String sdk,
            @NonNull String component) {
        final String componentString = sdk + component.substring(0, 1).toUpperCase(Locale.US) + component.substring(1);
        final Map<String, Object> disabled = configDisabled(config);
        return getBoolean(disabled, sdk) || getBoolean(disabled, componentString);
    }

    /**
     * Reads deviceIdHash from the private preferences file FBAdPrefs and returns null when the key
     * is absent, which the caller treats as no test device to register.
     */
    @Nullable
    private static String getFacebookAdsDeviceIdHash(@NonNull Context context) {
        return context.getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE).getString("deviceIdHash", null);
    }

    /**
     * Copies a parsed JSON map into a String-to-String map by casting each value. A number or a
     * nested object as a value throws ClassCastException, while a null value is kept as null. A
     * null input gives an empty map, never null.
     */
    @NonNull
    private static Map<String, String> mapSSFromConfig(@Nullable Map<String, Object> config) {
        final Map<String, String> ret = createMap();
        if (config != null) {
            for (Map.Entry<String, Object> kv : config.entrySet()) {
                ret.put(kv.getKey(), (String) kv.getValue());
            }
        }
        return ret;
    }

    /**
     * Skips null so that an unconfigured component has no key at all instead of a key mapped to
     * null.
     */
    private static void putIfNotNull(Map<String, IAdvertising> handlers, String adType, IAdvertising adInstance) {
        if (adInstance != null) {
            handlers.put(adType, adInstance);
        }
    }

    // The wiring of proxies and the final worker.
    private static List<AdvertisingProxy> createProxies(
            @NonNull Callable<Activity> activityGetter,
            @NonNull Map<String, Object> config,
            @NonNull Long initializationTimestamp) {
        // The list holds one SuppressionRulesProxy, which receives the activity getter, the full
        // parsed config and the start timestamp. The order of this list decides the wrapping order
        // in wireProxies.
        final AdvertisingProxy suppressionRulesProxy = new SuppressionRulesProxy(activityGetter, config, initializationTimestamp);
        // Arrays.asList returns a fixed-size list, so another proxy has to be added to this call
        // and cannot be appended to the list later.
        return Arrays.asList(suppressionRulesProxy);
    }
    /**
     * Threads the chain together by calling init on each proxy with the object it should pass work
     * on to.
     */
    private static IAdvertising wireProxies(
            IAdvertising advertising,
            List<AdvertisingProxy> proxies) {
        IAdvertising next = advertising;

        // Walks from the last proxy to the first and gives each one the current chain as its next
        // target, so the first list entry ends up outermost. With proxies [A, B], B.init(impl)
        // runs, then A.init(B), and A is returned, so calls flow A, then B, then impl. An empty
        // list returns the worker unwrapped.
        for (int i = proxies.size() - 1; i >= 0; i --) {
            final AdvertisingProxy runner = proxies.get(i);
            runner.init(next);
            next = runner;
        }

        return next;
    }

    @Nullable
    private IAdvertising createInterstitialOrDie(
            @NonNull Callable<Activity> activityGetter,
            @NonNull Map<String, Object> config,
            @NonNull KillSwitch killSwitch,
            @NonNull DebugSettings debugSettings) {
        // The value names the serving SDK. Only amazon and moPub are accepted; anything else,
        // including an empty string, reaches the else branch and throws.
        final String handler = getString(configComponents(config), "interstitial");
        if (handler == null) {
            YLoggers.componentConfiguration(log, "interstitial", "enabled", false);
            return null;
        } else if (TextUtils.equals(handler, "amazon")) {
            // A true amazon or amazonInterstitial flag is an error here, not a quiet dummy,
            // because the configuration both selects and disables the same SDK.
            if (isComponentDisabled(config, "amazon", "interstitial")) {
                throw new IllegalConfigurationException("Amazon is disabled.");
            }
            // Relay on MoPub
            final IAdvertising moPubInterstitial = createMoPubInterstitialManager(activityGetter, config, killSwitch, debugSettings);
            // The MoPub interstitial manager is built first and passed into the Amazon manager. It
            // can itself be a DummyAdvertising when MoPub is disabled or the API level is too low.
            // Its own moPub.interstitialPlacementMapping is still required on Jelly Bean or later,
            // or building it throws.
            final IAdvertising ret = createAmazonInterstitialManager(activityGetter, config, moPubInterstitial);
            YLoggers.componentConfiguration(log, "interstitial", "l", "gluAds", "v", handler);
            return ret;
        } else if (TextUtils.equals(handler, "moPub")) {
            // Only the moPub flags are checked on this path, so an amazon flag has no effect here.
            if (isComponentDisabled(config, "moPub", "interstitial")) {
                throw new IllegalConfigurationException("MoPub is disabled.");
            }
            final IAdvertising ret = createMoPubInterstitialManager(activityGetter, config, killSwitch, debugSettings);
            YLoggers.componentConfiguration(log, "interstitial", "l", "gluAds", "v", handler);
            return ret;
        } else {
            YLoggers.componentConfigurationError(log, "interstitial", "l", "gluAds", "e", "unsupportedType", "v", handler);
            throw new IllegalConfigurationException("Unsupported interstitial type: " + handler + ".");
        }
    }

    @NonNull
    private IAdvertising createAmazonInterstitialManager(
            @NonNull Callable<Activity> activityGetter,
            @NonNull Map<String, Object> config,
            @NonNull IAdvertising mopubInterstitialManager) {
        if (getBoolean(configDisabled(config), "amazon")) {
            YLoggers.sdkConfiguration(log, "amazon", "l", "gluAds", "enabled", false);
            return new DummyAdvertising();
        }
        // Below Jelly Bean the result is a DummyAdvertising, so the interstitial component exists
        // but does nothing, and the MoPub manager passed in goes unused.
        final boolean apiEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        if (!apiEnabled) {
            YLoggers.sdkConfiguration(log, "amazon", "l", "gluAds",
                    "enabled", false, "DISABLE", "API", "v", Build.VERSION.SDK_INT);
            return new DummyAdvertising();
        }
        // A missing or empty amazon.appId yields a dummy, while a missing placement mapping below
        // throws. The app ID decides whether Amazon runs at all, and the mapping is mandatory once
        // it does.
        final String appId = getString(configSdk(config), "amazon.appId");
        if (TextUtils.isEmpty(appId)) {
            YLoggers.sdkConfiguration(log, "amazon", "l", "gluAds",
                    "enabled", false,
                    "v", "Amazon app ID is null or empty");
            return new DummyAdvertising();
        }

        final Map<String, Object> placementMappingConfig = getMap(configSdk(config), "amazon.interstitialPlacementMapping");
        if (Common.isEmpty(placementMappingConfig)) {
            throw new IllegalConfigurationException("Amazon does not have placement mapping.");
        }
        final Map<String, String> placementMapping = mapSSFromConfig(placementMappingConfig);
        // The * entry is taken out of the mapping and passed separately as the default slot ID.
        // With {"*": "S0", "menu": "S1"}, the mapping becomes {"menu": "S1"} and the default is
        // S0. Without a * entry the default is null.
        final String defaultSlotId = placementMapping.remove("*");
        final boolean isDebug = getBoolean(configSdk(config), "debug.all");
        YLoggers.sdkConfiguration(log, "amazon", "l", "gluAds", "mapping", placementMapping, "default", defaultSlotId, "enabled", true);
        final AmazonInterstitialManager ret = new AmazonInterstitialManager(activityGetter, appId, placementMapping, defaultSlotId, isDebug, mopubInterstitialManager);
        // Only the Amazon manager is initialized in this class. The MoPub, Fyber and Tapjoy
        // managers built here are returned without an initialize call.
        ret.initialize();
        return ret;
    }

    @NonNull
    private IAdvertising createMoPubInterstitialManager(
            @NonNull Callable<Activity> activityGetter,
            @NonNull Map<String, Object> config,
            @NonNull KillSwitch killSwitch,
            @NonNull DebugSettings debugSettings) {
        // A true moPub flag returns a dummy here instead of throwing. The direct moPub path has
        // already thrown through isComponentDisabled by this point, so this branch matters for the
        // Amazon path, where a disabled MoPub becomes a dummy fallback.
        if (getBoolean(configDisabled(config), "moPub")) {
            YLoggers.sdkConfiguration(log, "moPub", "l", "gluAds", "enabled", false);
            return new DummyAdvertising();
        }
        final boolean apiEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        if (!apiEnabled) {
            YLoggers.sdkConfiguration(log, "moPub", "l", "gluAds",
                    "enabled", false, "DISABLE", "API", "v", Build.VERSION.SDK_INT);
            return new DummyAdvertising();
        }

        final Map<String, Object> placementMappingConfig = getMap(configSdk(config), "moPub.interstitialPlacementMapping");
        if (Common.isEmpty(placementMappingConfig)) {
            throw new IllegalConfigurationException("MoPub does not have placement mapping.");
        }
        final Map<String, String> placementMapping = mapSSFromConfig(placementMappingConfig);
        // Same * rule as the Amazon mapping: it is removed and passed separately as defaultAdId.
        final String defaultAdId = placementMapping.remove("*");

        YLoggers.sdkConfiguration(log, "moPub", "l", "gluAds", "mapping", placementMapping, "default", defaultAdId, "enabled", true);
        // Receives the KillSwitch and DebugSettings, so this manager holds the futures of all the
        // SDKs started earlier in createAdvertising.
        return new MoPubInterstitialManager(activityGetter, placementMapping, defaultAdId, killSwitch, debugSettings);
    }

    @Nullable
    private IAdvertising createNativeAdsOrDie(
            @NonNull Callable<Activity> activityGetter,
            @NonNull Map<String, Object> config,
            @NonNull KillSwitch killSwitch,
            @NonNull DebugSettings debugSettings) {
        // Only moPub is accepted for native ads, and any other non-null value throws.
        final String handler = getString(configComponents(config), "nativeAdvertisement");
        if (handler == null) {
            YLoggers.componentConfiguration(log, "nativeAdvertisement", "enabled", false);
            return null;
        } else if (TextUtils.equals(handler, "moPub")) {
            if (isComponentDisabled(config, "moPub", "nativeAdvertisement")) {
                throw new IllegalConfigurationException("MoPub is used for native advertisements, but it is disabled.");
            }
            // A low API level returns a dummy before the mapping is read, so a missing native
            // mapping only fails on Jelly Bean or later. The log call here records the handler
            // without marking it disabled.
            final boolean apiEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
            if (!apiEnabled) {
                YLoggers.componentConfiguration(log, "nativeAdvertisement", "l", "gluAds", "v", handler);
                return new DummyAdvertising();
            }

            final Map<String, Object> placementMappingConfig = getMap(configSdk(config), "moPub.nativeAdvertisementPlacementMapping");
            if (Common.isEmpty(placementMappingConfig)) {
                throw new IllegalConfigurationException("MoPub does not have placement mapping.");
            }
            // Builds the same String-to-String copy as mapSSFromConfig, with the same cast on each
            // value.
            final Map<String, String> placementMapping = createMap();
            for (Map.Entry<String, Object> kv : placementMappingConfig.entrySet()) {
                placementMapping.put(kv.getKey(), (String) kv.getValue());
            }
            // The * entry becomes the default ad ID and is no longer part of the mapping.
            final String defaultAdId = placementMapping.remove("*");

            YLoggers.componentConfiguration(log, "nativeAdvertisement", "l", "gluAds", "v", handler, "mapping", placementMapping, "default", defaultAdId);
            return new MoPubNativeAdManager(activityGetter, placementMapping, defaultAdId, killSwitch, debugSettings);
        } else {
            YLoggers.componentConfigurationError(log, "nativeAdvertisement", "l", "gluAds", "e", "unsupportedType", "v", handler);
            throw new IllegalConfigurationException("Unsupported nativeAdvertisement type: " + handler + ".");
        }
    }

    @Nullable
    private IAdvertising createRewardedInterstitialOrDie(
            @NonNull Callable<Activity> activityGetter,
            @NonNull Map<String, Object> config,
            @Nullable Map<String, Object> runtimeConfig,
            @NonNull KillSwitch killSwitch,
            @NonNull DebugSettings debugSettings) {
        final String handler = getString(configComponents(config), "rewardedInterstitial");
        if (handler == null) {
            YLoggers.componentConfiguration(log, "rewardedInterstitial", "enabled", false);
            return null;
        } else if (TextUtils.equals(handler, "moPub")) {
            // Checks both the moPub flag and moPubRewardedInterstitial, so either one rejects this
            // configuration.
            if (isComponentDisabled(config, "moPub", "rewardedInterstitial")) {
                throw new IllegalConfigurationException("MoPub is disabled.");
            }
            final boolean apiEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
            if (!apiEnabled) {
                YLoggers.componentConfiguration(log, "rewardedInterstitial", "l", "gluAds", "v", handler);
                return new DummyAdvertising();
            }

            final Map<String, Object> placementMappingConfig = getMap(configSdk(config), "moPub.rewardedInterstitialPlacementMapping");
            if (Common.isEmpty(placementMappingConfig)) {
                throw new IllegalConfigurationException("MoPub does not have placement mapping.");
            }
            final Map<String, String> placementMapping = mapSSFromConfig(placementMappingConfig);
            final String defaultAdId = placementMapping.remove("*");
            // Read from the runtime map rather than the JSON, since the user is known only at run
            // time. The Fyber and Tapjoy starters read the same key.
            final String userIdentifier = getString(runtimeConfig, "userIdentifier");

            YLoggers.componentConfiguration(log, "rewardedInterstitial", "l", "gluAds", "v", handler, "mapping", placementMapping, "default", defaultAdId);
            return new MoPubRewardedInterstitialManager(activityGetter, placementMapping, defaultAdId, userIdentifier, killSwitch, debugSettings);
        } else {
            YLoggers.componentConfigurationError(log, "rewardedInterstitial", "l", "gluAds", "e", "unsupportedType", "v", handler);
            throw new IllegalConfigurationException("Unsupported rewardedInterstitial type: " + handler + ".");
        }
    }

    @Nullable
    private IAdvertising createOfferWallOrDie(
            @NonNull Callable<Activity> activityGetter,
            @NonNull Map<String, Object> config,
            @Nullable Map<String, Object> runtimeConfig,
            @NonNull KillSwitch killSwitch,
            @NonNull DebugSettings debugSettings) {
        // Accepts three handlers: moPub, which is given the Fyber and Tapjoy offer-wall managers
        // to mediate between, and fyber or tapjoy used directly.
        final String handler = getString(configComponents(config), "offerWall");
        if (handler == null) {
            YLoggers.componentConfiguration(log, "offerWall", "enabled", false);
            return null;
        } else if (TextUtils.equals(handler, "moPub")) {
            if (isComponentDisabled(config, "moPub", "offerWall")) {
                throw new IllegalConfigurationException("MoPub is disabled.");
            }

            // Both offer-wall managers are built even when the handler is moPub, so their own
            // placement mappings are needed. Each one throws on an empty mapping unless it already
            // returned a dummy for being disabled, below its API level, or lacking credentials.
            final IAdvertising fyberOfferWallManager = createFyberOfferWallManager(activityGetter, config, runtimeConfig);
            final IAdvertising tapjoyOfferWallManager = createTapjoyOfferWallManager(activityGetter, config, runtimeConfig);

            // The extras map is how these objects reach MoPubOfferWallManager, under the fixed
            // keys kill-switch, debug-settings, fyberOfferWallManager and tapjoyOfferWallManager.
            // Renaming a key here changes what the receiver finds under it.
            final Map<String, Object> localExtras = createMap();
            localExtras.put("kill-switch", killSwitch);
            localExtras.put("debug-settings", debugSettings);
            localExtras.put("fyberOfferWallManager", fyberOfferWallManager);
            localExtras.put("tapjoyOfferWallManager", tapjoyOfferWallManager);
            // This check runs after both sub-managers were built, so a missing
            // moPub.offerWallPlacementMapping is reported only if the Fyber and Tapjoy mappings
            // passed their own checks.
            final Map<String, Object> placementMappingConfig = getMap(configSdk(config), "moPub.offerWallPlacementMapping");
            if (Common.isEmpty(placementMappingConfig)) {
                throw new IllegalConfigurationException("MoPub does not have offer wall placement mapping.");
            }
            final Map<String, String> placementMapping = mapSSFromConfig(placementMappingConfig);
            final String defaultAdUnitId = placementMapping.remove("*");
            YLoggers.componentConfiguration(log, "offerWall", "l", "gluAds", "v", handler);
            return new MoPubOfferWallManager(activityGetter, placementMapping, defaultAdUnitId, localExtras);
        } else if (TextUtils.equals(handler, "fyber")) {
            if (isComponentDisabled(config, "fyber", "offerWall")) {
                throw new IllegalConfigurationException("Fyber is disabled.");
            }

            YLoggers.componentConfiguration(log, "offerWall", "l", "gluAds", "v", handler);
            // The direct fyber path can still yield a DummyAdvertising, because
            // createFyberOfferWallManager checks the API level and credentials itself.
            return createFyberOfferWallManager(activityGetter, config, runtimeConfig);
        } else if (TextUtils.equals(handler, "tapjoy")) {
            if (isComponentDisabled(config, "tapjoy", "offerWall")) {
                throw new IllegalConfigurationException("Tapjoy is disabled.");
            }

            YLoggers.componentConfiguration(log, "offerWall", "l", "gluAds", "v", handler);
            // Likewise, a missing tapjoy.sdkKey or an API level below Gingerbread makes this a
            // dummy rather than an error.
            return createTapjoyOfferWallManager(activityGetter, config, runtimeConfig);
        } else {
            YLoggers.componentConfigurationError(log, "offerWall", "l", "gluAds", "e", "unsupportedType", "v", handler);
            throw new IllegalConfigurationException("Unsupported offerWall type: " + handler + ".");
        }
    }

    @Nullable
    private IAdvertising createFyberOfferWallManager(
            @NonNull Callable<Activity> activityGetter,
            @NonNull Map<String, Object> config,
            @Nullable Map<String, Object> runtimeConfig) {
        if (getBoolean(configDisabled(config), "fyber")) {
            return new DummyAdvertising();
        }
        // Requires Ice Cream Sandwich, a higher level than the Gingerbread MR1 that createFyber
        // checks. On devices between the two, the Fyber SDK is started but its offer wall is a
        // dummy.
        final boolean apiEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        if (!apiEnabled) {
            return new DummyAdvertising();
        }

        final String appId = getString(configSdk(config), "fyber.appId");
        final String securityToken = getString(configSdk(config), "fyber.securityToken");
        // Both the app ID and the security token are needed, and either one missing makes the
        // offer wall a dummy. That is the same condition under which createFyber does not start
        // the SDK.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(securityToken)) {
            return new DummyAdvertising();
        }
        // Read as a boolean from the JSON and passed straight to the manager.
        final boolean shouldDismissOnRedirect = getBoolean(configSdk(config), "fyber.shouldDismissOnRedirect");
        final Map<String, Object> placementMappingConfig = getMap(configSdk(config), "fyber.offerWallPlacementMapping");
        if (Common.isEmpty(placementMappingConfig)) {
            throw new IllegalConfigurationException("Fyber does not have offer wall placement mapping.");
        }
        final Map<String, String> placementMapping = mapSSFromConfig(placementMappingConfig);
        // The * entry becomes the default placement ID; the remaining keys map placements to Fyber
        // placement IDs.
        final String defaultPlacementId = placementMapping.remove("*");

        return new FyberOfferWallManager(activityGetter, appId, placementMapping, defaultPlacementId, shouldDismissOnRedirect);
    }

    @Nullable
    private IAdvertising createTapjoyOfferWallManager(
            @NonNull Callable<Activity> activityGetter,
            @NonNull Map<String, Object> config,
            @Nullable Map<String, Object> runtimeConfig) {
        if (getBoolean(configDisabled(config), "tapjoy")) {
            return new DummyAdvertising();
        }
        // Uses the same disabled flag, Gingerbread threshold and sdkKey check as createTapjoy, so
        // this manager is real exactly when a Tapjoy connect was attempted, provided its mapping
        // is present.
        final boolean apiEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
        if (!apiEnabled) {
            return new DummyAdvertising();
        }

        final String sdkKey = getString(configSdk(config), "tapjoy.sdkKey");
        if (TextUtils.isEmpty(sdkKey)) {
            return new DummyAdvertising();
        }
        final Map<String, Object> placementMappingConfig = getMap(configSdk(config), "tapjoy.offerWallPlacementMapping");
        if (Common.isEmpty(placementMappingConfig)) {
            throw new IllegalConfigurationException("Tapjoy does not have offer wall placement mapping.");
        }

        final Map<String, String> placementMapping = mapSSFromConfig(placementMappingConfig);
        final String defaultPlacementId = placementMapping.remove("*");
        // Unlike the other managers, it gets no activity getter or KillSwitch, only the placement
        // mapping and its default.
        return new TapjoyOfferWallManager(placementMapping, defaultPlacementId);
    }

    /**
     * Starts no background work. It only adjusts test-device settings and returns an already
     * completed future whose value is facebookAudienceNetwork.
     */
    @NonNull
    private Future<?> createFacebook(@NonNull Context context, @NonNull Map<String, Object> config) {
        final Map<String, Object> disabled = configDisabled(config);
        final boolean apiEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
        if (getBoolean(disabled, "facebookAudienceNetwork")) {
            YLoggers.sdkConfiguration(log, "facebookAudienceNetwork", "l", "gluAds", "enabled", false);
            return disabledFuture();
        }
        if (!apiEnabled) {
            YLoggers.sdkConfiguration(log, "facebookAudienceNetwork", "l", "gluAds",
                    "enabled", false, "DISABLE", "API", "v", Build.VERSION.SDK_INT);
            return disabledFuture();
        }

        // Clearing first means a test device registered by an earlier call is dropped when
        // debug.all is now false.
        AdSettings.clearTestDevices();
        final boolean testMode = getBoolean(configSdk(config), "debug.all");
        if (testMode) {
            // In debug mode the device hash from FBAdPrefs is registered as a test device; when
            // the hash is absent, no test device is added.
            final String testDeviceId = getFacebookAdsDeviceIdHash(context);
            if (!TextUtils.isEmpty(testDeviceId)) {
                AdSettings.addTestDevice(testDeviceId);
            }
        }
        YLoggers.sdkConfiguration(log, "facebookAudienceNetwork", "l", "gluAds", "enabled", true, "test", testMode);
        return Futures.successful("facebookAudienceNetwork");
    }

    @NonNull
    private Future<?> createAdMob(
            @NonNull final Callable<Activity> activityGetter,
            @NonNull Map<String, Object> config) {
        final Map<String, Object> disabled = configDisabled(config);
        final boolean apiEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
        // The app ID is read before the checks but used only after them. The checks run in a fixed
        // order (disabled flag, API level, empty ID), and the first that applies decides the
        // logged reason.
        final String appId = getString(configSdk(config), "adMob.appId");
        if (getBoolean(disabled, "adMob")) {
            YLoggers.sdkConfiguration(log, "adMob", "l", "gluAds", "enabled", false);
            return disabledFuture();
        } else if (!apiEnabled) {
            YLoggers.sdkConfiguration(log, "adMob", "l", "gluAds",
                    "enabled", false, "DISABLE", "API", "v", Build.VERSION.SDK_INT);
            return disabledFuture();
        } else if (TextUtils.isEmpty(appId)) {
            YLoggers.sdkConfiguration(log, "adMob", "l", "gluAds",
                    "enabled", false, "v", "AdMob app ID is null or empty");
            return disabledFuture();
        }
        // A FutureTask built from a Runnable and the result adMob. get() returns adMob after
        // MobileAds.initialize ran, or throws ExecutionException wrapping whatever it threw.
        final FutureTask ret = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
                MobileAds.initialize(call(activityGetter), appId);
            }
        }, "adMob");
        // Initialization is handed to the UI thread. The enabled log below is written whether or
        // not MobileAds.initialize later succeeds, because the FutureTask captures any exception.
        runOnUIThread(ret);
        YLoggers.sdkConfiguration(log, "adMob", "l", "gluAds", "enabled", true);
        return ret;
    }

    @NonNull
    private Future<?> createAdColony(
            @NonNull final Callable<Activity> activityGetter,
            @NonNull Map<String, Object> config) {
        final Map<String, Object> disabled = configDisabled(config);
        final boolean apiEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        final String appId = getString(configSdk(config), "adColony.appId");
        if (getBoolean(disabled, "adColony")) {
            YLoggers.sdkConfiguration(log, "adColony", "l", "gluAds", "enabled", false);
            return disabledFuture();
        } else if (!apiEnabled) {
            YLoggers.sdkConfiguration(log, "adColony", "l", "gluAds",
                    "enabled", false, "DISABLE", "API", "v", Build.VERSION.SDK_INT);
            return disabledFuture();
        } else if (TextUtils.isEmpty(appId)) {
            YLoggers.sdkConfiguration(log, "adColony", "l", "gluAds",
                    "enabled", false, "v", "AdColony AppID is null or empty");
            return disabledFuture();
        }
        // A missing adColony.zoneIds key falls back to an empty list, so it fails the require
        // check just as an empty list does. That check runs on the caller's thread and makes
        // createAdvertising itself fail.
        final List<Object> adZones = getList(configSdk(config), "adColony.zoneIds", Collections.emptyList());
        require(!adZones.isEmpty(), "adColony.zoneIds can't be empty.");
        // The zone list is copied into a String array of matching size, the form
        // AdColony.configure is called with.
        final String[] zones = new String[adZones.size()];
        adZones.toArray(zones);
        final FutureTask ret = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
                // The implicit cast fails if the getter's Callable<Activity> returns a non-Activity at run
                // time. Any exception is stored in the future and not thrown to the caller.
                AdColony.configure(call(activityGetter), appId, zones);
            }
        }, "adColony");
        runOnUIThread(ret);
        YLoggers.sdkConfiguration(log, "adColony", "l", "gluAds", "enabled", true);
        return ret;
    }

    @NonNull
    private Future<?> createMillennialMedia(
            @NonNull final Callable<Activity> activityGetter,
            @NonNull Map<String, Object> config) {
        final Map<String, Object> disabled = configDisabled(config);
        final boolean apiEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        if (getBoolean(disabled, "millennialMedia")) {
            YLoggers.sdkConfiguration(log, "millennialMedia", "l", "gluAds", "enabled", false);
            return disabledFuture();
        } else if (!apiEnabled) {
            YLoggers.sdkConfiguration(log, "millennialMedia", "l", "gluAds",
                    "enabled", false, "DISABLE", "API", "v", Build.VERSION.SDK_INT);
            return disabledFuture();
        }

        // Built from a Callable instead of a Runnable, so the future's value is null on success.
        // The catch logs the error and rethrows it, so a failure is both logged and stored in the
        // future.
        final FutureTask ret = new FutureTask<>(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    // Passes the Application of the current activity, not the activity itself.
                    MMSDK.initialize(Common.call(activityGetter).getApplication());
                    return null;
                } catch (Throwable e) {
                    YLoggers.sdkConfigurationError(log, "millennialMedia", "l", "gluAds", "e", e);
                    throw e;
                }
            }
        });
        runOnUIThread(ret);
        YLoggers.sdkConfiguration(log, "millennialMedia", "l", "gluAds", "enabled", true);
        return ret;
    }

    @NonNull
    private Future<?> createUnityAds(
            @NonNull final Callable<Activity> activityGetter,
            @NonNull Map<String, Object> config) {
        final Map<String, Object> disabled = configDisabled(config);
        final boolean apiEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        final String gameId = getString(configSdk(config), "unityAds.gameId");
        if (getBoolean(disabled, "unityAds")) {
            YLoggers.sdkConfiguration(log, "unityAds", "l", "gluAds", "enabled", false);
            return disabledFuture();
        } else if (!apiEnabled) {
            YLoggers.sdkConfiguration(log, "unityAds", "l", "gluAds",
                    "enabled", false, "DISABLE", "API", "v", Build.VERSION.SDK_INT);
            return disabledFuture();
        } else if (TextUtils.isEmpty(gameId)) {
            YLoggers.sdkConfiguration(log, "unityAds", "l", "gluAds",
                    "enabled", false, "v", "UnityAds gameId is null or empty");
            return disabledFuture();
        }

        // The listener argument is null, so nothing here observes Unity Ads' own completion. The
        // future records only whether the initialize call returned or threw.
        final FutureTask ret = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
                UnityAds.initialize(call(activityGetter), gameId, null);
            }
        }, "unityAds");
        runOnUIThread(ret);
        YLoggers.sdkConfiguration(log, "unityAds", "l", "gluAds", "enabled", true);
        return ret;
    }

    @NonNull
    private Future<?> createVungle(
            @NonNull Context context,
            @NonNull Map<String, Object> config) {
        final Map<String, Object> disabled = configDisabled(config);
        final boolean apiEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
        final String appId = getString(configSdk(config), "vungle.appId");
        if (getBoolean(disabled, "vungle")) {
            YLoggers.sdkConfiguration(log, "vungle", "l", "gluAds", "enabled", false);
            return disabledFuture();
        } else if (!apiEnabled) {
            YLoggers.sdkConfiguration(log, "vungle", "l", "gluAds",
                    "enabled", false, "DISABLE", "API", "v", Build.VERSION.SDK_INT);
            return disabledFuture();
        } else if (TextUtils.isEmpty(appId)) {
            YLoggers.sdkConfiguration(log, "vungle", "l", "gluAds",
                    "enabled", false, "v", "Vungle AppID is null or empty");
            return disabledFuture();
        }

        // Same rule as the AdColony zones: placement IDs are required, and a missing key counts as
        // an empty list and fails require.
        final List<Object> placementIds = getList(configSdk(config), "vungle.placementIds", Collections.emptyList());
        require(!placementIds.isEmpty(), "vungle.placementIds can't be empty.");
        String[] pids = new String[placementIds.size()];
        placementIds.toArray(pids);

        // A settable future is used because Vungle reports its result through a listener. init is
        // called directly on the caller's thread with the application context, and the future
        // stays incomplete until onSuccess or onFailure runs.
        final Futures.SettableFuture ret = Futures.settable();
        VunglePub.getInstance().init(context, appId, pids, new VungleInitListener() {
            @Override
            public void onSuccess() {
                // The enabled log is written only on success, unlike the task-based starters,
                // which log it when the task is handed over.
                YLoggers.sdkConfiguration(log, "vungle", "l", "gluAds", "enabled", true);
                ret.set("vungle");
            }

            @Override
            public void onFailure(Throwable throwable) {
                YLoggers.sdkConfigurationError(log, "vungle", "l", "gluAds", "e", throwable);
                ret.setException(throwable);
            }
        });
        return ret;
    }

    @NonNull
    private Future<?> createAerServ(
            @NonNull final Callable<Activity> activityGetter,
            @NonNull Map<String, Object> config) {
        final Map<String, Object> disabled = configDisabled(config);
        // AerServ needs Jelly Bean MR1, the highest threshold among the task-based starters here.
        final boolean apiEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
        final String appId = getString(configSdk(config), "aerServ.appId");
        if (getBoolean(disabled, "aerServ")) {
            YLoggers.sdkConfiguration(log, "aerServ", "l", "gluAds", "enabled", false);
            return disabledFuture();
        } else if (!apiEnabled) {
            YLoggers.sdkConfiguration(log, "aerServ", "l", "gluAds",
                    "enabled", false, "DISABLE", "API", "v", Build.VERSION.SDK_INT);
            return disabledFuture();
        } else if (TextUtils.isEmpty(appId)) {
            YLoggers.sdkConfiguration(log, "aerServ", "l", "gluAds",
                    "enabled", false, "v", "AerServ AppID is null or empty");
            return disabledFuture();
        }

        // Same pattern as the Millennial Media starter: a null value on success, and any error
        // logged and then stored in the future.
        final FutureTask ret = new FutureTask<>(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    AerServSdk.init(Common.call(activityGetter), appId);
                    return null;
                } catch (Throwable e) {
                    YLoggers.sdkConfigurationError(log, "aerServ", "l", "gluAds", "e", e);
                    throw e;
                }
            }
        });
        runOnUIThread(ret);
        YLoggers.sdkConfiguration(log, "aerServ", "l", "gluAds", "enabled", true);
        return ret;
    }

    @NonNull
    private Future<?> createFyber(
            @NonNull final Callable<Activity> activityGetter,
            @NonNull Map<String, Object> config,
            @Nullable Map<String, Object> runtimeConfig) {
        final Map<String, Object> disabled = configDisabled(config);
        final boolean apiEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
        final String appId = getString(configSdk(config), "fyber.appId");
        final String securityToken = getString(configSdk(config), "fyber.securityToken");
        // The user ID and the debug flag are read before the checks and captured by the task, so
        // later changes to runtimeConfig do not reach it.
        final String userIdentifier = getString(runtimeConfig, "userIdentifier");
        final boolean isDebug = getBoolean(configSdk(config), "debug.all");
        if (getBoolean(disabled, "fyber")) {
            YLoggers.sdkConfiguration(log, "fyber", "l", "gluAds", "enabled", false);
            return disabledFuture();
        } else if (!apiEnabled) {
            YLoggers.sdkConfiguration(log, "fyber", "l", "gluAds",
                    "enabled", false, "DISABLE", "API", "v", Build.VERSION.SDK_INT);
            return disabledFuture();
        } else if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(securityToken)) {
            YLoggers.sdkConfiguration(log, "fyber", "l", "gluAds",
                    "enabled", false, "v", "Fyber app ID or sdk key is null or empty");
            return disabledFuture();
        }

        final FutureTask ret = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
                // Logging is switched on or off before start is called, so the setting applies
                // from the first SDK call in this task.
                FyberLogger.enableLogging(isDebug);
                final Fyber.Settings fyberSettings = Fyber.with(appId, call(activityGetter))
                        .withSecurityToken(securityToken)
                        .start();
                // An empty or absent user ID skips updateUserId entirely.
                if (!TextUtils.isEmpty(userIdentifier)) {
                    fyberSettings.updateUserId(userIdentifier);
                }
            }
        }, "fyber");
        runOnUIThread(ret);
        YLoggers.sdkConfiguration(log, "fyber", "l", "gluAds", "enabled", true);
        return ret;
    }

    @NonNull
    private Future<?> createTapjoy(
            @NonNull final Callable<Activity> activityGetter,
            @NonNull Map<String, Object> config,
            @Nullable Map<String, Object> runtimeConfig) {
        final Map<String, Object> disabled = configDisabled(config);
        final boolean apiEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
        final String sdkKey = getString(configSdk(config), "tapjoy.sdkKey");
        final String userIdentifier = getString(runtimeConfig, "userIdentifier");
        final boolean isDebug = getBoolean(configSdk(config), "debug.all");
        if (getBoolean(disabled, "tapjoy")) {
            YLoggers.sdkConfiguration(log, "tapjoy", "l", "gluAds", "enabled", false);
            return disabledFuture();
        } else if (!apiEnabled) {
            YLoggers.sdkConfiguration(log, "tapjoy", "l", "gluAds",
                    "enabled", false, "DISABLE", "API", "v", Build.VERSION.SDK_INT);
            return disabledFuture();
        } else if (TextUtils.isEmpty(sdkKey)) {
            YLoggers.sdkConfiguration(log, "tapjoy", "l", "gluAds",
                    "enabled", false, "v", "Tapjoy sdk key is null or empty");
            return disabledFuture();
        }

        final Futures.SettableFuture ret = Futures.settable();
        // Hashtable rejects null values, and isDebug is a primitive boolean that autoboxes to a
        // non-null Boolean, so the put cannot fail on null.
        final Hashtable<String, Object> connectFlags = new Hashtable<>();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", isDebug);
        // connect runs on the caller's thread and calls the activity getter right away. Session
        // setup waits for the listener.
        Tapjoy.connect(call(activityGetter), sdkKey, connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                YLoggers.sdkConfiguration(log, "tapjoy", "l", "gluAds", "enabled", true);
                // The future is completed before the follow-up calls, so code waiting on it can
                // proceed while debug mode, user ID, activity and session are still being set.
                ret.set("tapjoy");
                Tapjoy.setDebugEnabled(isDebug);
                if (!TextUtils.isEmpty(userIdentifier)) {
                    Tapjoy.setUserID(userIdentifier);
                }
                // The activity getter is called again at success time, so the session is tied to
                // whichever activity is current when Tapjoy answers.
                Tapjoy.setActivity(call(activityGetter));
                Tapjoy.startSession();
            }

            @Override
            public void onConnectFailure() {
                // The failure callback carries no cause, so a fixed message becomes the stored
                // exception.
                final Exception e = new Exception("Tapjoy SDK is not initialized.");
                YLoggers.sdkConfigurationError(log, "tapjoy", "l", "gluAds", "e", e);
                ret.setException(e);
            }
        });
        return ret;
    }

    @NonNull
    private Future<?> createBrivalix(
            @NonNull final Callable<Activity> activityGetter,
            @NonNull Map<String, Object> config) {
        final Map<String, Object> disabled = configDisabled(config);
        final String appId = getString(configSdk(config), "brivalix.appId");
        // Brivalix needs KitKat, the highest API threshold among all the starters in this class.
        final boolean apiEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (getBoolean(disabled, "brivalix")) {
            YLoggers.sdkConfiguration(log, "brivalix", "l", "gluAds", "enabled", false);
            return disabledFuture();
        } else if (!apiEnabled) {
            YLoggers.sdkConfiguration(log, "brivalix", "l", "gluAds",
                    "enabled", false, "DISABLE", "API", "v", Build.VERSION.SDK_INT);
            return disabledFuture();
        } else if (TextUtils.isEmpty(appId)) {
            YLoggers.sdkConfiguration(log, "brivalix", "l", "gluAds",
                    "enabled", false, "v", "Brivalix App ID is null or empty");
            return disabledFuture();
        }

        final Futures.SettableFuture ret = Futures.settable();
        // Brivalix finishes through callbacks, like Vungle. The failure message string becomes the
        // future's exception.
        BrivalixSDK.Init(appId, new ISDKInitCallbacks() {
            @Override
            public void OnSuccess() {
                YLoggers.sdkConfiguration(log, "brivalix", "l", "gluAds", "enabled", true);
                // The future's value is the SDK name, matching how the other futures are labelled.
                ret.set("brivalix");
            }
            @Override
            public void OnFailure(String s) {
                // The failure text from the callback becomes the exception message, so an empty or
                // null text gives an exception with no useful message.
                final Exception e = new Exception(s);
                YLoggers.sdkConfigurationError(log, "brivalix", "l", "gluAds", "e", e);
                ret.setException(e);
            }
        }, call(activityGetter), true, false);
        return ret;
    }
}
