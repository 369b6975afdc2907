/*
 * Adapts rewarded video to the shared Brivalix router for MoPubRewardedVideoManager.
 * checkAndInitializeSdk reads the kill switch, loadWithSdkInitialized registers a private listener
 * and requests a load, and showVideo asks the router to play. Router events reach that listener,
 * which reports load, reward, close and failure to the manager under this instance's network id.
 * Availability is asked of the router as a whole, because the router's isAdAvailable takes no
 * placement id.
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
 * Rewarded video adapter on top of BrivalixRouter; each instance has its own uuid-based network id.
 */
public class BrivalixRewardedVideo extends CustomEventRewardedVideo {
    private final YLogger mLog = AdapterUtil.getLogger(getClass());

    private BrivalixListener mBrivalixListener;
    private boolean mIsDebug;
    private Activity mActivity;
    private String mPlacementId; //Store the Placement ID sent by the server for later use within the Router.
    /**
     * A random id per instance, returned by getAdNetworkId, lets the manager tell apart several
     * instances of this class that share one router and one SDK ad.
     */
    private final String mAdapterId = Common.uuid();
    /**
     * Key/value pairs added to every log call of this instance, so its log lines can be matched by
     * adapter id.
     */
    private final Object[] mLogCommon = new Object[]{"l", "brivalix", "adapterId", mAdapterId};
    private boolean mEnabled;

    @Override
    protected boolean hasVideoAvailable() {
        // Reflects whatever ad the SDK has ready. It can be true even if this instance never
        // loaded, for example after another instance loaded the ad.
        return BrivalixRouter.getInstance().isAdAvailable();
    }

    @Override
    protected void showVideo() {
        if (!hasVideoAvailable()) {
            mLog.w("REWARDED_INTERSTITIAL", "SHOW", "ERROR", mLogCommon);
            // Failing here avoids a router call; the router would otherwise report the same
            // failure through onAdPlaybackError, which also maps to VIDEO_PLAYBACK_ERROR.
            MoPubRewardedVideoManager.onRewardedVideoPlaybackError(getClass(), getAdNetworkId(), MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
        } else {
            mLog.d("REWARDED_INTERSTITIAL", "SHOW", null, mLogCommon);
            AdapterUtil.showDebugMessage(mIsDebug, mActivity, "Brivalix rewarded video");
            // Started is reported before the router is asked to show. If the router then finds
            // another ad already playing, the listener reports a playback error after this start.
            MoPubRewardedVideoManager.onRewardedVideoStarted(getClass(), getAdNetworkId());
            BrivalixRouter.getInstance().showAd(mPlacementId, mBrivalixListener, mActivity);
        }
    }

    @Nullable
    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    @Override
    protected boolean checkAndInitializeSdk(@NonNull Activity launcherActivity, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) throws Exception {
        // The result decides whether loading goes on. mEnabled is kept so loadWithSdkInitialized
        // and onInvalidate can check it again.
        mEnabled = AdapterUtil.isEnabled(AdapterUtil.killSwitchForRewardedVideos().brivalixEnabled);
        return mEnabled;
    }

    @Override
    protected void loadWithSdkInitialized(@NonNull Activity activity, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) throws Exception {
        if (!mEnabled) {
            mLog.i("REWARDED_INTERSTITIAL", "DISABLE", "CONFIG", mLogCommon);
            MoPubRewardedVideoManager.onRewardedVideoLoadFailure(getClass(), getAdNetworkId(), MoPubErrorCode.INTERNAL_ERROR);
            return;
        }
        mIsDebug = AdapterUtil.debugSettingsForRewardedVideos().isToastEnabled;
        mActivity = activity;
        mBrivalixListener = new BrivalixListener();
        mPlacementId = serverExtras.get("placement_id");
        // The load fails here before a router request is made, but mBrivalixListener has already
        // been created.
        if (TextUtils.isEmpty(mPlacementId)) {
            MoPubRewardedVideoManager.onRewardedVideoLoadFailure(getClass(), getAdNetworkId(), MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        mLog.d("REWARDED_INTERSTITIAL", "LOAD", null, mLogCommon);
        BrivalixRouter.getInstance().loadAd(mPlacementId, mBrivalixListener);
    }

    @NonNull
    @Override
    protected String getAdNetworkId() {
        return mAdapterId;
    }


    @Override
    protected void onInvalidate() {
        mLog.d("REWARDED_INTERSTITIAL", "INVALIDATE", null, mLogCommon);
        // Skipped when disabled, because mBrivalixListener is then still null and the router's
        // ConcurrentHashMap rejects null keys on remove.
        if (mEnabled) {
            BrivalixRouter.getInstance().removeListener(mPlacementId, mBrivalixListener);
        }
    }

    private class BrivalixListener implements BrivalixRouter.BrivalixRouterListener {
        @Override
        public void onAdLoaded() {
            mLog.d("REWARDED_INTERSTITIAL", "LOAD", "OK", mLogCommon);
            MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(BrivalixRewardedVideo.class, getAdNetworkId());
        }

        @Override
        public void onAdEnd(boolean wasPayable) {
            // The reward is granted only when the router reports the view as payable. The close is
            // reported in either case, after any reward.
            if (wasPayable) {
                mLog.d("REWARD", "RECEIVE", null, mLogCommon);
                MoPubRewardedVideoManager.onRewardedVideoCompleted(BrivalixRewardedVideo.class, getAdNetworkId(), MoPubReward.success("", MoPubReward.NO_REWARD_AMOUNT));
            }
            mLog.d("REWARDED_INTERSTITIAL", "DISMISS", null, mLogCommon);
            MoPubRewardedVideoManager.onRewardedVideoClosed(BrivalixRewardedVideo.class, getAdNetworkId());
        }

        @Override
        public void onAdUnavailable(String status) {
            mLog.w("REWARDED_INTERSTITIAL", "LOAD", "ERROR", "status", status, mLogCommon);
            // Every load error from the router is reported as NETWORK_NO_FILL, including eviction
            // when another listener's show begins; the status text goes only to the log.
            MoPubRewardedVideoManager.onRewardedVideoLoadFailure(BrivalixRewardedVideo.class, getAdNetworkId(), MoPubErrorCode.NETWORK_NO_FILL);
        }

        @Override
        public void onAdPlaybackError() {
            mLog.w("REWARDED_INTERSTITIAL", "SHOW", "ERROR", mLogCommon);
            MoPubRewardedVideoManager.onRewardedVideoPlaybackError(BrivalixRewardedVideo.class, mAdapterId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
        }
    }
}
