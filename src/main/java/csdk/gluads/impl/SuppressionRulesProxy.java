/*
 * Gates interstitial load and show requests behind a JavaScript rule check before they reach the
 * inner advertising instance. The constructor reads the rules and flags from config, loads the
 * evaluator script from assets and creates the JavaScript evaluator on the UI thread. Each gated
 * request snapshots custom properties and timestamps into a JSON parameter string, then calls the
 * script's canLoadAd or canShowAd function on the UI thread. A true result forwards the request,
 * false reports a suppressed placement event, and an evaluation error forwards anyway. Other ad
 * types, or a disabled config, bypass the check.
 */
package csdk.gluads.impl;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import csdk.gluads.IAdvertising;
import csdk.gluads.IAdvertisingListener;
import csdk.gluads.PlacementEvent;
import csdk.gluads.jsevaluator.JsEvaluator;
import csdk.gluads.jsevaluator.interfaces.JsCallback;
import csdk.gluads.util.Common;
import csdk.gluads.util.ConfigUtil;
import csdk.gluads.util.JsonUtil;
import csdk.gluads.util.log.YLogger;
import csdk.gluads.util.log.YLoggerFactory;
import csdk.gluads.util.log.YLoggers;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class SuppressionRulesProxy extends AdvertisingProxy {

    private JsEvaluator mJsEvaluator;
    private final String mSuppressionRules;
    private final boolean mSuppressionRulesDisabled;
    private final boolean mDebug;
    /**
     * Set when a show is allowed through, just before the inner show. It stays zero until then and
     * is sent to the script as lastAdDismissedTimeInMs.
     */
    private AtomicLong mLastAdShownTimestamp;
    private final long mInitializationTimestamp;
    /**
     * Accumulates every custom property ever set; a later value replaces an earlier one with the
     * same key, and nothing is removed.
     */
    private ConcurrentHashMap<String, Object> mCustomData;
    private String mSuppressionRulesEvaluatorJsScript;
    private final YLogger mLog = YLoggerFactory.getLogger(getClass());

    /**
     * Only these types are gated. The events this class emits hardcode "interstitial", which
     * matches the single entry.
     */
    private static final List<String> SUPPORTED_AD_TYPES = Arrays.asList(
        "interstitial");
    private final Object lock = new Object();

    public SuppressionRulesProxy(Callable<Activity> activityGetter, Map<String, Object> config, final long initializationTime) {

        final Context context = Common.call(activityGetter);

        final Map<String, Object> disabledConfig = ConfigUtil.getMap(config, "csdk.gluAds.disabled");
        mSuppressionRulesDisabled = ConfigUtil.getBoolean(disabledConfig, "suppressionRules");
        // Must follow the assignment of mSuppressionRulesDisabled, because
        // getSuppressionRulesFromConfig reads that field to choose between null and a JSON rule
        // string.
        mSuppressionRules = getSuppressionRulesFromConfig(config);
        mDebug = ConfigUtil.getBoolean(config, "csdk.gluAds.debug.all");
        mLastAdShownTimestamp = new AtomicLong(0);
        mInitializationTimestamp = initializationTime;
        mCustomData = new ConcurrentHashMap<String, Object>();
        
        // When disabled, neither the script nor the evaluator is created, so load, show and
        // destroy check the same flag before touching them.
        if (!mSuppressionRulesDisabled) {
            mSuppressionRulesEvaluatorJsScript = getSuppressionRulesJsScriptAsString(context);
            Common.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mJsEvaluator = new JsEvaluator(context);
                }
            });
        }
    }

    @Override
    public void load(@NonNull
                     final String advertisementType,
                     @NonNull final String placement,
                     @Nullable final Map<String, Object> extra) {
        if (!mSuppressionRulesDisabled && SUPPORTED_AD_TYPES.contains(advertisementType)) {
            // An already loaded ad needs no rule check. Listeners get loadFinished straight away,
            // and the inner instance is not asked to load again.
            if (isLoaded(advertisementType, placement, extra)) {

                super.listener().onPlacementEvent(new PlacementEvent("interstitial", placement, "loadFinished", null, null));
            } else {
                // Parameters, inner instance and listener are captured now, on the calling thread,
                // so the check uses the state at request time even if the listener changes before
                // the UI thread runs it.
                final String suppressionRulesParameters = buildSuppressionRulesParameters();
                final IAdvertising advertising = super.next();
                final IAdvertisingListener listener = super.listener();
                Common.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mJsEvaluator.callFunction(mSuppressionRulesEvaluatorJsScript, new JsCallback() {
                            @Override
                            public void onResult(String result) {
                                // Boolean.valueOf is true only for the text true in any letter
                                // case: "true" or "TRUE" allows the load, while "1", "yes" or null
                                // suppresses it.
                                if (Boolean.valueOf(result)) {
                                    advertising.load(advertisementType, placement, extra);
                                } else {
                                    listener.onPlacementEvent(new PlacementEvent("interstitial", placement, "loadStarted", new Exception("Load suppressed"), null));
                                }
                            }

                            @Override
                            public void onError(String message) {
                                // An evaluation failure logs a warning and loads anyway, so a
                                // script error does not block the load.
                                mLog.w("SUPPRESSION_RULES", "CHECK", "FAILED", "l", "moPub", "m", message);
                                advertising.load(advertisementType, placement, extra);
                            }
                        }, "canLoadAd", mSuppressionRules, suppressionRulesParameters, String.valueOf(mDebug));
                    }
                });
            }
        } else {
            super.load(advertisementType, placement, extra);
        }
    }

    @Override
    public void show(@NonNull final String advertisementType, @NonNull final String placement, @Nullable final Map<String, Object> extra) {
        if (!mSuppressionRulesDisabled && SUPPORTED_AD_TYPES.contains(advertisementType)) {
            // Showing requires a loaded ad. Otherwise listeners get showStarted with a Not ready
            // error, and no rule check runs.
            if (!isLoaded(advertisementType, placement, extra)) {
                super.listener().onPlacementEvent(new PlacementEvent("interstitial", placement, "showStarted", new IllegalStateException("Not ready"), null));
            } else {
                final String suppressionRulesParameters = buildSuppressionRulesParameters();

                final IAdvertising advertising = super.next();
                final IAdvertisingListener listener = super.listener();

                Common.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mJsEvaluator.callFunction(mSuppressionRulesEvaluatorJsScript, new JsCallback() {
                            @Override
                            public void onResult(String result) {
                                if (Boolean.valueOf(result)) {
                                    // Stamped before the inner show, so the next check's
                                    // parameters reflect this show even if the inner call fails.
                                    mLastAdShownTimestamp.set(System.currentTimeMillis());
                                    advertising.show(advertisementType, placement, extra);
                                } else {
                                    listener.onPlacementEvent(new PlacementEvent("interstitial", placement, "showStarted", new Exception("Show suppressed"), null));
                                }
                            }

                            @Override
                            public void onError(String message) {
                                mLog.w("SUPPRESSION_RULES", "CHECK", "FAILED", "l", "moPub", "m", message);
                                // As in load, an evaluation error still lets the show through, but
                                // the timestamp is not updated.
                                advertising.show(advertisementType, placement, extra);
                            }
                        }, "canShowAd", mSuppressionRules, suppressionRulesParameters, String.valueOf(mDebug));
                    }
                });
            }
        } else {
            super.show(advertisementType, placement, extra);
        }
    }

    @Override
    public void destroy() {
        // The evaluator is destroyed on the UI thread, where it was created, and only when the
        // flag says it exists. The inner instance is destroyed at once, without waiting for that.
        if (!mSuppressionRulesDisabled) {
            Common.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mJsEvaluator.destroy();
                }
            });
        }
        super.next().destroy();
    }

    @Override
    public void setCustomProperties(@Nullable Map<String, Object> properties) {

        // Null properties are neither stored nor forwarded. Non-null ones are merged locally for
        // the rules and also passed to the inner instance.
        if (properties != null) {
            synchronized (lock) {
                mCustomData.putAll(properties);
            }
            super.setCustomProperties(properties);
        }
    }

    /**
     * Reads the evaluator script asset in one read sized by available(). If opening or reading
     * throws IOException, the method returns its initial empty string.
     */
    private static String getSuppressionRulesJsScriptAsString(Context context) {
        InputStream inputStream = null;
        String suppressionRulesJsEvaluator = "";
        try {
            inputStream = context.getAssets().open("js/SuppressionRulesEvaluator.js");
            int fileSize = inputStream.available();
            byte[] buffer = new byte[fileSize];
            inputStream.read(buffer);
            inputStream.close();
            suppressionRulesJsEvaluator = new String(buffer);
        } catch (java.io.IOException e) {
            // Cannot open suppression rules JS evaluator
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // Cannot close the input stream
                }
            }
        }
        return suppressionRulesJsEvaluator;
    }

    private String buildSuppressionRulesParameters() {
        Map<String, Object> suppressionRulesParameters = Common.createMap();

        // Custom data goes in first, so the three fixed keys win on a clash: a custom
        // currentTimeInMs of 5 is replaced by the real clock value.
        suppressionRulesParameters.putAll(mCustomData);
        suppressionRulesParameters.put("currentLaunchTimeInMs", mInitializationTimestamp);
        suppressionRulesParameters.put("currentTimeInMs", System.currentTimeMillis());
        suppressionRulesParameters.put("lastAdDismissedTimeInMs", mLastAdShownTimestamp.get());

        return JsonUtil.toJson(suppressionRulesParameters);
    }

    /**
     * Returns null when the rules are disabled, after logging that state. Otherwise it returns the
     * csdk.gluAds.suppressionRules map serialized to JSON, or "{}" when that map is absent.
     */
    private String getSuppressionRulesFromConfig(@NonNull final Map<String, Object> config) {
        String suppressionRulesString = null;

        if (mSuppressionRulesDisabled) {
            YLoggers.sdkConfiguration(mLog, "suppressionRules", "l", "gluAds", "enabled", false);
        } else {
            final Map<String, Object> suppressionRules = ConfigUtil.getMap(config, "csdk.gluAds.suppressionRules");
            suppressionRulesString = suppressionRules != null ? JsonUtil.toJson(suppressionRules) : "{}";
        }
        return suppressionRulesString;
    }
}
