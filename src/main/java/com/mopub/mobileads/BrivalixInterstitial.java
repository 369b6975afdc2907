/*
 * Adapts one interstitial slot to the shared Brivalix router. loadInterstitial checks the kill
 * switch and placement id, then registers a private listener with the router and asks it to load.
 * The router later drives that listener, which turns each router event into the matching MoPub
 * interstitial callback. loadInterstitial must run first, because showInterstitial and
 * onInvalidate reuse the activity, placement id and listener it keeps.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import csdk.gluads.util.log.YLogger;

import java.util.Map;

/**
 * Interstitial adapter that loads and shows through the shared BrivalixRouter.
 */
public class BrivalixInterstitial extends CustomEventInterstitial {

    private final YLogger mLog = AdapterUtil.getLogger(getClass());
    private BrivalixListener mBrivalixListener;
    private CustomEventInterstitial.CustomEventInterstitialListener mInterstitialListener;
    private boolean mIsDebug;
    private Activity mActivity;
    private String mPlacementId;
    private boolean mEnabled;


    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // mEnabled also gates onInvalidate. When the kill switch is off, the listener stays null
        // and nothing is registered with the router.
        mEnabled = AdapterUtil.isEnabled(AdapterUtil.killSwitchForInterstitials(localExtras).brivalixEnabled);
        if (! mEnabled) {
            mLog.i("INTERSTITIAL", "DISABLE", "CONFIG", "l", "brivalix");
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
            return;
        }

        mIsDebug = AdapterUtil.debugSettingsForInterstitials(localExtras).isToastEnabled;
        // The context must be an Activity, since showInterstitial later passes it to the router to
        // start the ad; any other Context makes this cast throw ClassCastException.
        mActivity = (Activity) context;
        mInterstitialListener = customEventInterstitialListener;
        // The router stores this adapter under this listener object, so it must exist before
        // loadAd and stay the same object for showAd and removeListener.
        mBrivalixListener = new BrivalixListener();
        mPlacementId = serverExtras.get("placement_id");

        if (TextUtils.isEmpty(mPlacementId)) {
            mLog.e("INTERSTITIAL", "LOAD", "ERROR", "l", "brivalix", "m", "placement_id is null or empty");
            mInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        mLog.d("INTERSTITIAL", "LOAD", null, "l", "brivalix");
        BrivalixRouter.getInstance().loadAd(mPlacementId, mBrivalixListener);
    }


    @Override
    protected void showInterstitial() {
        mLog.d("INTERSTITIAL", "SHOW", null, "l", "brivalix");
        AdapterUtil.showDebugMessage(mIsDebug, mActivity, "Brivalix interstitial");
        BrivalixRouter.getInstance().showAd(mPlacementId, mBrivalixListener, mActivity);
    }


    @Override
    protected void onInvalidate() {
        // Skipped when disabled because no listener was created then, and the router keeps
        // listeners in a ConcurrentHashMap, whose remove rejects a null key.
        if (mEnabled) {
            BrivalixRouter.getInstance().removeListener(mPlacementId, mBrivalixListener);
        }
    }


    private class BrivalixListener implements BrivalixRouter.BrivalixRouterListener {

        @Override
        public void onAdLoaded() {
            mLog.d("INTERSTITIAL", "LOAD", "OK", "l", "brivalix");
            mInterstitialListener.onInterstitialLoaded();

        }

        @Override
        public void onAdEnd(boolean wasPayable) {
            mLog.d("INTERSTITIAL", "SHOW", "DISMISS", "l", "brivalix");
            mInterstitialListener.onInterstitialDismissed();
        }

        @Override
        public void onAdUnavailable(String status) {
            mLog.w("INTERSTITIAL", "LOAD", "ERROR", "l", "brivalix", "m", status);
            mInterstitialListener.onInterstitialFailed(MoPubErrorCode.UNSPECIFIED);
        }

        @Override
        public void onAdPlaybackError() {
            mLog.w("INTERSTITIAL", "SHOW", "ERROR", "l", "brivalix", "m", "Tried to show an Brivalix interstitial ad before it finished loading.");
            mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
        }
    }
}
