/*
 * Adapts AerServ interstitials to MoPub's custom interstitial contract. loadInterstitial first
 * checks the AerServ kill switch and then reads the placement id from server extras. It then
 * builds a preloading AerServ interstitial whose listener relays SDK events to the MoPub listener
 * on the UI thread. showInterstitial shows that object once it exists, with an optional debug
 * toast. onInvalidate kills and drops it, so load must precede show.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.text.TextUtils;

import com.aerserv.sdk.AerServConfig;
import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.AerServEventListener;

import csdk.gluads.util.Common;
import csdk.gluads.util.log.YLogger;

import java.util.List;
import java.util.Map;

public class AerServInterstitial extends CustomEventInterstitial {
    static private final String PLACEMENT_ID_KEY = "placement_id";

    private final YLogger mLog = AdapterUtil.getLogger(getClass());


    private Context mApplicationContext;
    private com.aerserv.sdk.AerServInterstitial mAerServInterstitial;
    private CustomEventInterstitialListener mInterstitialListener;
    private boolean mIsDebug;

    /**
     * Translates AerServ events into MoPub listener calls on the UI thread. Event types not named
     * in the switch are ignored.
     */
    private class AerServEventListenerImpl implements AerServEventListener {
        @Override
        public void onAerServEvent(final AerServEvent aerServEvent, final List<Object> list) {
            Common.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    switch (aerServEvent) {
                        case PRELOAD_READY:
                            mLog.d("INTERSTITIAL", "LOAD", "OK", "l", "aerServ");
                            mInterstitialListener.onInterstitialLoaded();
                            break;
                        case AD_FAILED:
                            mLog.e("INTERSTITIAL", "LOAD", "ERROR", "l", "aerServ");
                            // Every AerServ load failure is reported as no fill, whatever its
                            // cause.
                            mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
                            break;
                        case AD_IMPRESSION:
                            mLog.d("INTERSTITIAL", "SHOW", "OK", "l", "aerServ");
                            mInterstitialListener.onInterstitialShown();
                            break;
                        case AD_CLICKED:
                            mLog.d("INTERSTITIAL", "CLICK", null, "l", "aerServ");
                            mInterstitialListener.onInterstitialClicked();
                            break;
                        case AD_DISMISSED:
                            mLog.d("INTERSTITIAL", "DISMISS", null, "l", "aerServ");
                            mInterstitialListener.onInterstitialDismissed();
                            break;
                    }
                }
            });
        }
    }


    @Override
    protected void loadInterstitial(final Context context,
                                    final CustomEventInterstitialListener customEventInterstitialListener,
                                    final Map<String, Object> localExtras,
                                    Map<String, String> serverExtras) {
        // If the AerServ kill switch future has not completed successfully, the load fails at once
        // with INTERNAL_ERROR and no state is stored.
        if (!AdapterUtil.isEnabled(AdapterUtil.killSwitchForInterstitials(localExtras).aerServEnabled)) {
            mLog.i("INTERSTITIAL", "DISABLE", "CONFIG", "l", "aerServ");
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
            return;
        }

        mApplicationContext = context.getApplicationContext();
        mInterstitialListener = customEventInterstitialListener;
        // The toast flag is read per load request from the local extras' debug settings.
        mIsDebug = AdapterUtil.debugSettingsForInterstitials(localExtras).isToastEnabled;

        String placementId = serverExtras.get(PLACEMENT_ID_KEY);

        // A missing or empty placement id is a configuration error. No AerServ object is created,
        // so a later show call does nothing.
        if (TextUtils.isEmpty(placementId)) {
            mInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        } else {
            AerServConfig config = new AerServConfig(context, placementId);
            // Preloading asks the SDK to fetch the ad now. It then reports PRELOAD_READY, which
            // the listener turns into onInterstitialLoaded.
            config.setPreload(true);
            config.setEventListener(new AerServEventListenerImpl());

            mAerServInterstitial = new com.aerserv.sdk.AerServInterstitial(config);
        }
    }

    @Override
    protected void onInvalidate() {
        if (mAerServInterstitial != null) {
            mAerServInterstitial.kill();
            // Clearing the reference turns later showInterstitial calls into no-ops.
            mAerServInterstitial = null;
        }
    }

    @Override
    protected void showInterstitial() {
        if (mAerServInterstitial != null) {
            AdapterUtil.showDebugMessage(mIsDebug, mApplicationContext, "AerServ interstitial");
            mAerServInterstitial.show();
        }
    }
}
