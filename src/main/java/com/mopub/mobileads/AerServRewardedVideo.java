/*
 * Adapts AerServ interstitials to MoPub's rewarded video flow and reports each step to
 * MoPubRewardedVideoManager under a per-instance id. checkAndInitializeSdk caches the kill switch
 * result and debug flag from the global mediation settings. loadWithSdkInitialized then reads the
 * placement id and builds a preloading AerServ interstitial. The interstitial's listener tracks
 * loaded state, which hasVideoAvailable and showVideo consult, and forwards load, start, click,
 * close and reward events. onInvalidate kills the SDK object.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.aerserv.sdk.AerServConfig;
import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.AerServEventListener;
import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPubReward;

import csdk.gluads.util.Common;
import csdk.gluads.util.log.YLogger;

import java.util.List;
import java.util.Map;

public class AerServRewardedVideo extends CustomEventRewardedVideo {
    static private final String PLACEMENT_ID_KEY = "placement_id";

    private final YLogger mLog = AdapterUtil.getLogger(getClass());

    /**
     * A random id per adapter instance serves as the ad network id, so manager callbacks and log
     * lines identify this instance.
     */
    private final String mAdapterId = Common.uuid();
    /**
     * These are key/value pairs appended to the log calls to tag the network and the adapter id.
     */
    private final Object[] mLogCommon = new Object[] {"l", "aerServ", "adapterId", mAdapterId};


    private Context mApplicationContext;
    private com.aerserv.sdk.AerServInterstitial mAerServInterstitial;
    private boolean mIsLoaded;
    private boolean mEnabled;
    private boolean mIsDebug;

    private class AerServEventListenerImpl implements AerServEventListener {
        @Override
        public void onAerServEvent(final AerServEvent aerServEvent, final List<Object> list) {
            // Events are handled directly on the SDK's callback thread rather than reposted to the
            // UI thread. Unlisted event types are ignored.
            switch (aerServEvent) {
                case PRELOAD_READY:
                    mLog.d("REWARDED_INTERSTITIAL", "LOAD", "OK", mLogCommon);
                    // This is set only here and cleared on dismissal, so each load allows one
                    // show.
                    mIsLoaded = true;
                    MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(AerServRewardedVideo.class, getAdNetworkId());
                    break;
                case AD_FAILED:
                    mLog.d("REWARDED_INTERSTITIAL", "LOAD", "ERROR", mLogCommon);
                    MoPubRewardedVideoManager.onRewardedVideoLoadFailure(AerServRewardedVideo.class, getAdNetworkId(), MoPubErrorCode.NETWORK_NO_FILL);
                    break;
                case VIDEO_START:
                    mLog.d("REWARDED_INTERSTITIAL", "SHOW", "START", mLogCommon);
                    AdapterUtil.showDebugMessage(mIsDebug, mApplicationContext, "AerServ rewarded video");
                    MoPubRewardedVideoManager.onRewardedVideoStarted(AerServRewardedVideo.class, getAdNetworkId());
                    break;
                case AD_CLICKED:
                    mLog.d("REWARDED_INTERSTITIAL", "CLICK", null, mLogCommon);
                    MoPubRewardedVideoManager.onRewardedVideoClicked(AerServRewardedVideo.class, getAdNetworkId());
                    break;
                case AD_DISMISSED:
                    mLog.d("REWARDED_INTERSTITIAL", "SHOW", "DISMISS", mLogCommon);
                    mIsLoaded = false;
                    MoPubRewardedVideoManager.onRewardedVideoClosed(AerServRewardedVideo.class, getAdNetworkId());
                    break;
                case VC_REWARDED:
                    mLog.d("REWARD", "RECEIVE", null, mLogCommon);
                    // The reward is a success with an empty label and MoPub's no-amount marker.
                    MoPubRewardedVideoManager.onRewardedVideoCompleted(AerServRewardedVideo.class, getAdNetworkId(), MoPubReward.success("", MoPubReward.NO_REWARD_AMOUNT));
                    break;
            }
        }
    }


    @Override
    protected boolean hasVideoAvailable() {
        // True only after PRELOAD_READY and before dismissal or invalidation.
        return mAerServInterstitial != null && mIsLoaded;
    }

    @Override
    protected void showVideo() {
        if (hasVideoAvailable()) {
            mAerServInterstitial.show();
        } else {
            // Showing without a loaded ad is reported as a playback error, not a load failure.
            mLog.w("REWARDED_INTERSTITIAL", "SHOW", "ERROR", mLogCommon);
            MoPubRewardedVideoManager.onRewardedVideoPlaybackError(AerServRewardedVideo.class, getAdNetworkId(), MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
        }
    }

    @Nullable
    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    @Override
    protected boolean checkAndInitializeSdk(@NonNull Activity launcherActivity,
                                            @NonNull Map<String, Object> localExtras,
                                            @NonNull Map<String, String> serverExtras) throws Exception {
        mApplicationContext = launcherActivity.getApplicationContext();
        // The kill switch is evaluated once here and cached. The load step reads mEnabled instead
        // of checking the future again.
        mEnabled = AdapterUtil.isEnabled(AdapterUtil.killSwitchForRewardedVideos().aerServEnabled);
        mIsDebug = AdapterUtil.debugSettingsForRewardedVideos().isToastEnabled;

        return mEnabled;
    }

    @Override
    protected void loadWithSdkInitialized(@NonNull Activity activity,
                                          @NonNull Map<String, Object> localExtras,
                                          @NonNull Map<String, String> serverExtras) throws Exception {
        // Fails the load with INTERNAL_ERROR when initialization found AerServ disabled.
        if (!mEnabled) {
            mLog.i("REWARDED_INTERSTITIAL", "DISABLE", "CONFIG", mLogCommon);
            MoPubRewardedVideoManager.onRewardedVideoLoadFailure(getClass(), getAdNetworkId(), MoPubErrorCode.INTERNAL_ERROR);
            return;
        }

        String placementId = serverExtras.get(PLACEMENT_ID_KEY);

        // A missing or empty placement id fails the load as a configuration error, and no SDK
        // object is created.
        if (TextUtils.isEmpty(placementId)) {
            mLog.d("REWARDED_INTERSTITIAL", "LOAD", "ERROR", "status", "placement_id is null or empty", mLogCommon);
            MoPubRewardedVideoManager.onRewardedVideoLoadFailure(getClass(), getAdNetworkId(), MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        } else {
            mLog.d("REWARDED_INTERSTITIAL", "LOAD", null, mLogCommon);

            // Uses the application context cached during initialization instead of the passed
            // activity.
            AerServConfig config = new AerServConfig(mApplicationContext, placementId);
            config.setPreload(true);
            config.setEventListener(new AerServEventListenerImpl());

            mAerServInterstitial = new com.aerserv.sdk.AerServInterstitial(config);
        }
    }

    @NonNull
    @Override
    protected String getAdNetworkId() {
        return mAdapterId;
    }

    @Override
    protected void onInvalidate() {
        mLog.d("REWARDED_INTERSTITIAL", "INVALIDATE", null, mLogCommon);

        if (mAerServInterstitial != null) {
            mAerServInterstitial.kill();
            // Dropping the reference makes hasVideoAvailable false even while mIsLoaded is still
            // true.
            mAerServInterstitial = null;
        }
    }
}
