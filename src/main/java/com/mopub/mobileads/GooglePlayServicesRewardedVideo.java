/*
 * Adapts the Google Play services rewarded video router to MoPub's custom rewarded video contract.
 * MoPub first calls checkAndInitializeSdk, which reads the kill switch. It then calls
 * loadWithSdkInitialized, which stores the activity, a listener and the placement and asks the
 * shared router to load. showVideo and hasVideoAvailable go through the same router. Router events
 * come back through the inner RouterListener and are forwarded to MoPubRewardedVideoManager under
 * this adapter's uuid, so several instances can be told apart.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPubReward;

import csdk.gluads.util.Common;
import csdk.gluads.util.log.YLogger;

import java.util.Map;

/**
 * Rewarded video adapter on top of GooglePlayServicesRewardedVideoRouter; each instance has its own
 * uuid-based network id.
 */
public class GooglePlayServicesRewardedVideo extends CustomEventRewardedVideo {
    private final YLogger mLog = AdapterUtil.getLogger(getClass());

    private RouterListener mRouterListener;
    private boolean mIsDebug;
    private Activity mActivity;
    private String mPlacementId;
    /**
     * A fresh uuid for each instance, returned by getAdNetworkId, so MoPub routes events to this
     * adapter rather than to another instance.
     */
    private final String mAdapterId = Common.uuid();
    /**
     * Tag pairs appended to every log line this adapter writes.
     */
    private final Object[] mLogCommon = new Object[]{"l", "adMob", "adapterId", mAdapterId};
    /**
     * Set only by checkAndInitializeSdk and false until then, so a load that comes before it fails
     * as disabled.
     */
    private boolean mEnabled;

    @Override
    protected boolean hasVideoAvailable() {
        // False until a load has stored the activity. After that, the router alone decides; its
        // isAdAvailable takes no placement, so it answers for the router as a whole.
        return mActivity != null && GooglePlayServicesRewardedVideoRouter.getInstance(mActivity).isAdAvailable();
    }

    @Override
    protected void showVideo() {
        if (!hasVideoAvailable()) {
            mLog.w("REWARDED_INTERSTITIAL", "SHOW", "ERROR", mLogCommon);
            // With no ad ready, MoPub is told of a playback error and the router is never asked to
            // show.
            MoPubRewardedVideoManager.onRewardedVideoPlaybackError(getClass(), getAdNetworkId(), MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
        } else {
            mLog.d("REWARDED_INTERSTITIAL", "SHOW", null, mLogCommon);
            AdapterUtil.showDebugMessage(mIsDebug, mActivity, "AdMob rewarded video");
            // Events from the show arrive through mRouterListener, the same listener object the
            // load registered.
            GooglePlayServicesRewardedVideoRouter.getInstance(mActivity).showAd(mPlacementId, mRouterListener);
        }
    }

    @Nullable
    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    @Override
    protected boolean checkAndInitializeSdk(@NonNull Activity launcherActivity, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) throws Exception {
        // The kill switch is read on every call; when it is off, the load that follows fails with
        // INTERNAL_ERROR.
        mEnabled = AdapterUtil.isEnabled(AdapterUtil.killSwitchForRewardedVideos().adMobEnabled);
        return mEnabled;
    }

    @Override
    protected void loadWithSdkInitialized(@NonNull Activity activity, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) throws Exception {
        if (!mEnabled) {
            mLog.i("REWARDED_INTERSTITIAL", "DISABLE", "CONFIG", mLogCommon);
            MoPubRewardedVideoManager.onRewardedVideoLoadFailure(getClass(), getAdNetworkId(), MoPubErrorCode.INTERNAL_ERROR);
            return;
        }
        // The toast setting is read on each load, so a settings change takes effect from the next
        // load.
        mIsDebug = AdapterUtil.debugSettingsForRewardedVideos().isToastEnabled;
        mActivity = activity;
        // A new listener is created for each load, and onInvalidate later removes it from the
        // router.
        mRouterListener = new RouterListener();
        mPlacementId = serverExtras.get("placement_id");
        // A missing or empty placement_id server extra fails with ADAPTER_CONFIGURATION_ERROR. The
        // activity and listener are already stored by this point, so onInvalidate will still call
        // removeListener.
        if (TextUtils.isEmpty(mPlacementId)) {
            MoPubRewardedVideoManager.onRewardedVideoLoadFailure(getClass(), getAdNetworkId(), MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        mLog.d("REWARDED_INTERSTITIAL", "LOAD", null, mLogCommon);
        GooglePlayServicesRewardedVideoRouter.getInstance(activity).loadAd(mPlacementId, mRouterListener);
    }

    @NonNull
    @Override
    protected String getAdNetworkId() {
        return mAdapterId;
    }

    @Override
    protected void onInvalidate() {
        mLog.d("REWARDED_INTERSTITIAL", "INVALIDATE", null, mLogCommon);
        // Null only if no load got past the kill switch; in that case the router was never given a
        // listener.
        if (mRouterListener != null) {
            GooglePlayServicesRewardedVideoRouter.getInstance(mActivity).removeListener(mPlacementId, mRouterListener);
        }
    }

    /**
     * Forwards router events under the outer adapter's id. Class literals are used because
     * getClass() here would name the inner class, not the adapter.
     */
    private class RouterListener implements GooglePlayServicesRewardedVideoRouter.RouterListener {
        @Override
        public void onAdLoaded() {
            mLog.d("REWARDED_INTERSTITIAL", "LOAD", "OK", mLogCommon);
            MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(GooglePlayServicesRewardedVideo.class, getAdNetworkId());
        }

        @Override
        public void onAdClosed() {
            mLog.d("REWARDED_INTERSTITIAL", "DISMISS", null, mLogCommon);
            MoPubRewardedVideoManager.onRewardedVideoClosed(GooglePlayServicesRewardedVideo.class, getAdNetworkId());
        }

        @Override
        public void onAdUnavailable(MoPubErrorCode code) {
            mLog.w("REWARDED_INTERSTITIAL", "LOAD", "ERROR", "status", code, mLogCommon);
            // The router's error code is passed on unchanged.
            MoPubRewardedVideoManager.onRewardedVideoLoadFailure(GooglePlayServicesRewardedVideo.class, getAdNetworkId(), code);
        }

        @Override
        public void onAdStarted() {
            mLog.d("REWARDED_INTERSTITIAL", "SHOW", "START", mLogCommon);
            MoPubRewardedVideoManager.onRewardedVideoStarted(GooglePlayServicesRewardedVideo.class, getAdNetworkId());
        }

        @Override
        public void onAdClicked() {
            mLog.d("REWARDED_INTERSTITIAL", "CLICK", null, mLogCommon);
            MoPubRewardedVideoManager.onRewardedVideoClicked(GooglePlayServicesRewardedVideo.class, getAdNetworkId());
        }

        @Override
        public void onAdPlaybackError() {
            mLog.w("REWARDED_INTERSTITIAL", "SHOW", "ERROR", mLogCommon);
            // Always reported as VIDEO_PLAYBACK_ERROR, because the router supplies no code for
            // this event.
            MoPubRewardedVideoManager.onRewardedVideoPlaybackError(GooglePlayServicesRewardedVideo.class, getAdNetworkId(), MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
        }

        @Override
        public void onRewarded() {
            mLog.d("REWARD", "RECEIVE", null, mLogCommon);
            // The router passes no reward details on, so the reward's meaning is left to the MoPub
            // configuration, as for Brivalix.
            MoPubRewardedVideoManager.onRewardedVideoCompleted(GooglePlayServicesRewardedVideo.class, getAdNetworkId(), MoPubReward.success("", MoPubReward.NO_REWARD_AMOUNT));
        }
    }
}
