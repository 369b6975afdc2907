/*
 * Connects MoPub's rewarded video SDK to the IAdvertising interface by turning placement names
 * into ad unit ids on the way in and SDK callbacks back into placement events on the way out.
 * isLoaded, load and show look up the placement in mPlacementToAdUnitId, passing mDefaultAdId as
 * the fallback. load and show record the reverse ad unit to placement entry before calling the
 * SDK, so that RewardedVideoListener can report under the placement name. The listener and user
 * identifier are held in atomic references, so they can be replaced while posted UI runnables and
 * SDK callbacks read them.
 */
package csdk.gluads.mopub;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;

import csdk.gluads.DebugSettings;
import csdk.gluads.IAdvertising;
import csdk.gluads.IAdvertisingListener;
import csdk.gluads.KillSwitch;
import csdk.gluads.PlacementEvent;
import csdk.gluads.Reward;
import csdk.gluads.impl.NullAdvertisingListener;
import csdk.gluads.util.Common;
import csdk.gluads.util.ConfigUtil;
import csdk.gluads.util.log.YLogger;
import csdk.gluads.util.log.YLoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

public class MoPubRewardedInterstitialManager implements IAdvertising {

    /**
     * Bundles the kill switch and debug settings into a MediationSettings so they reach
     * MoPubRewardedVideos.initializeRewardedVideo together with the activity.
     */
    public static final class VideoAdsMediationSettings implements MediationSettings {

        public final KillSwitch killSwitch;
        public final DebugSettings debugSettings;

        public VideoAdsMediationSettings(KillSwitch killSwitch, DebugSettings debugSettings) {
            this.killSwitch = killSwitch;
            this.debugSettings = debugSettings;
        }

    }

    private final YLogger mLog = YLoggerFactory.getLogger(getClass());

    /**
     * Obtained once at construction and used for every MoPub lifecycle call afterwards.
     */
    private final Activity mActivity;
    /**
     * Starts as the null-object listener so every event dispatch can call mListener.get() without
     * a null check; setAdvertisingListener and destroy fall back to it too.
     */
    private final AtomicReference<IAdvertisingListener> mListener;
    /**
     * Read when each load request is built, so a change affects only later loads.
     */
    private final AtomicReference<String> mUserIdentifier;
    /**
     * Filled by copying the caller's entries.
     */
    private final Map<String, String> mPlacementToAdUnitId;
    private final String mDefaultAdId;
    /**
     * Written by load and show and read by listener callbacks, and wrapped in synchronizedMap so
     * each access is serialized. If two placements resolve to the same ad unit id, for example
     * both falling back to mDefaultAdId, the latest load or show decides which placement callbacks
     * report.
     */
    private Map<String, String> mAdUnitIdToPlacement;

    public MoPubRewardedInterstitialManager(Callable<Activity> activityGetter,
                                            Map<String, String> placementMapping,
                                            String defaultAdId,
                                            String userIdentifier,
                                            final KillSwitch killSwitch,
                                            final DebugSettings debugSettings) {
        mActivity = Common.call(activityGetter);
        mListener = new AtomicReference<IAdvertisingListener>(NullAdvertisingListener.INSTANCE);
        mPlacementToAdUnitId = Common.createMap();
        mPlacementToAdUnitId.putAll(placementMapping);
        mDefaultAdId = defaultAdId;
        mUserIdentifier = new AtomicReference<String>(userIdentifier);
        mAdUnitIdToPlacement = Collections.synchronizedMap(Common.<String, String>createMap());

        // SDK initialization, listener registration and lifecycle start run as one runnable in
        // this order, so the listener is registered before initialization completes and onCreate,
        // onStart and onResume follow the activity lifecycle sequence.
        Common.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                MoPubRewardedVideos.initializeRewardedVideo(mActivity, new VideoAdsMediationSettings(killSwitch, debugSettings));
                MoPubRewardedVideos.setRewardedVideoListener(new RewardedVideoListener());

                MoPub.onCreate(mActivity);
                MoPub.onStart(mActivity);
                // This class's onResume, which forwards to MoPub.onResume.
                onResume();
            }
        });
    }

    @Override
    public boolean isLoaded(@NonNull String advertisementType, @NonNull final String placement, @Nullable Map<String, Object> extra) {
        final String placementId = Common.get(mPlacementToAdUnitId, placement, mDefaultAdId);
        return MoPubRewardedVideos.hasRewardedVideo(placementId);
    }

    @Override
    public void load(@NonNull String advertisementType, @NonNull final String placement, @Nullable Map<String, Object> extra) {
        final String placementId = Common.get(mPlacementToAdUnitId, placement, mDefaultAdId);
        // Empty when the placement has no mapping and the default id is empty too; the failure is
        // delivered as a loadStarted event carrying the error rather than thrown.
        if (TextUtils.isEmpty(placementId)) {
            Exception e = new IllegalArgumentException("No mapping for " + placement + ".");
            mLog.e("REWARDED_INTERSTITIAL", "LOAD", "ERROR", "n", placement, "l", "moPub", "e", e);
            mListener.get().onPlacementEvent(new PlacementEvent("rewardedInterstitial", placement, "loadStarted", e, null));
        } else {
            Common.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // An ad already cached for this unit is reported as loadFinished straight
                    // away, with no new request and no loadStarted event.
                    if (MoPubRewardedVideos.hasRewardedVideo(placementId)) {
                        mLog.d("REWARDED_INTERSTITIAL", "LOAD", "OK", "n", placement, "l", "moPub");
                        mListener.get().onPlacementEvent(new PlacementEvent("rewardedInterstitial", placement, "loadFinished", null, null));
                    } else {
                        // Recorded before the request so onRewardedVideoLoadSuccess and
                        // onRewardedVideoLoadFailure can map the ad unit id back to this
                        // placement.
                        mAdUnitIdToPlacement.put(placementId, placement);
                        mListener.get().onPlacementEvent(new PlacementEvent("rewardedInterstitial", placement, "loadStarted", null, null));
                        MoPubRewardedVideoManager.RequestParameters requestParameters =
                                new MoPubRewardedVideoManager.RequestParameters(null,  null, mUserIdentifier.get());
                        MoPubRewardedVideos.loadRewardedVideo(placementId, requestParameters);
                    }
                }
            });
        }
    }

    @Override
    public void show(@NonNull String advertisementType, @NonNull final String placement, @Nullable final Map<String, Object> extra) {
        final String placementId = Common.get(mPlacementToAdUnitId, placement, mDefaultAdId);
        Common.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (MoPubRewardedVideos.hasRewardedVideo(placementId)) {
                    // The amount is read only when the key is present, so a missing amount stays
                    // null and matches any amount. Example: extra {reward: "coins"} against
                    // rewards coins/10 and coins/50 selects coins/10.
                    String item = ConfigUtil.getString(extra, "reward");
                    Long amount;
                    if (ConfigUtil.getObject(extra, "amount") != null) {
                        amount = ConfigUtil.getLong(extra, "amount");
                    } else {
                        amount = null;
                    }
                    MoPubReward reward = findReward(placement, item, amount);
                    // No matching reward means nothing is shown, and the caller gets a showStarted
                    // event carrying the error.
                    if (reward == null) {
                        Exception e = new Exception("No reward");
                        mLog.e("REWARDED_INTERSTITIAL", "SHOW", "ERROR", "n", placement, "l", "moPub", "e", e);
                        mListener.get().onPlacementEvent(new PlacementEvent("rewardedInterstitial", placement, "showStarted", e, null));
                    } else {
                        // Recorded so the started, clicked, closed and playback error callbacks
                        // resolve to this placement.
                        mAdUnitIdToPlacement.put(placementId, placement);
                        // The reward is selected before showRewardedVideo so it applies to this
                        // showing.
                        MoPubRewardedVideos.selectReward(placementId, reward);
                        MoPubRewardedVideos.showRewardedVideo(placementId);
                    }
                } else {
                    Exception e = new IllegalStateException("Not ready");
                    mLog.e("REWARDED_INTERSTITIAL", "SHOW", "ERROR", "n", placement, "l", "moPub", "e", e);
                    mListener.get().onPlacementEvent(new PlacementEvent("rewardedInterstitial", placement, "showStarted", e, null));
                }
            }
        });
    }

    @Override
    public void setAdvertisingListener(@Nullable IAdvertisingListener listener) {
        mListener.set((listener != null) ? listener : NullAdvertisingListener.INSTANCE);
    }

    @Override
    public void onAdvertisementImpression(@NonNull String advertisementType, @NonNull String identifier, @Nullable Map<String, Object> extra) {
    }

    @Override
    public void onAdvertisementClick(@NonNull String advertisementType, @NonNull String identifier, @Nullable Map<String, Object> extra) {
    }

    @Override
    public void destroy() {
        // The null listener is installed first so callbacks arriving during teardown reach no
        // caller. The SDK listener is then cleared, and pause, stop and destroy run in the reverse
        // of the constructor's start sequence.
        mListener.set(NullAdvertisingListener.INSTANCE);
        MoPubRewardedVideos.setRewardedVideoListener(null);
        onPause();
        MoPub.onStop(mActivity);
        MoPub.onDestroy(mActivity);
    }

    @Override
    public void onPause() {
        MoPub.onPause(mActivity);
    }

    @Override
    public void onResume()  {
        MoPub.onResume(mActivity);
    }

    @Override
    public void setUserIdentifier(@Nullable String userIdentifier, @Nullable Map<String, Object> extra) {
        mLog.d("REWARDED_INTERSTITIAL", "SET", "USERID", "v", userIdentifier, "l", "moPub");
        // An empty string is stored as null, so the next load request carries no identifier.
        mUserIdentifier.set(TextUtils.isEmpty(userIdentifier) ? null : userIdentifier);

    }

    @Override
    public void discard(@NonNull String advertisementType, @NonNull String identifier, @Nullable Map<String, Object> extra) {
    }

    @Override
    public void setCustomProperties(@Nullable Map<String, Object> properties) {
    }

    /**
     * SDK callbacks arrive keyed by ad unit id and are turned into placement names through
     * mAdUnitIdToPlacement. The placement is null for an id that load or show never recorded.
     */
    private class RewardedVideoListener implements MoPubRewardedVideoListener {

        @Override
        public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
            String placement = adUnitIdToPlacement(adUnitId);
            mLog.d("REWARDED_INTERSTITIAL", "LOAD", "OK", "n", placement, "l", "moPub");
            mListener.get().onPlacementEvent(new PlacementEvent("rewardedInterstitial", placement, "loadFinished", null, null));
        }

        @Override
        public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
            String placement = adUnitIdToPlacement(adUnitId);
            Exception e = new Exception("Failed to load ad: " + errorCode.toString());
            mLog.d("REWARDED_INTERSTITIAL", "LOAD", "ERROR", "n", placement, "l", "moPub");
            // A load failure is reported as loadFinished with the error attached, not as a
            // separate event type.
            mListener.get().onPlacementEvent(new PlacementEvent("rewardedInterstitial", placement, "loadFinished", e, null));
        }

        @Override
        public void onRewardedVideoStarted(@NonNull String adUnitId) {
            String placement = adUnitIdToPlacement(adUnitId);
            mLog.d("REWARDED_INTERSTITIAL", "SHOW", "START", "n", placement, "l", "moPub");
            mListener.get().onPlacementEvent(new PlacementEvent("rewardedInterstitial", placement, "showStarted", null, null));
        }

        @Override
        public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
            String placement = adUnitIdToPlacement(adUnitId);
            Exception e = new Exception("Failed to show ad: " + errorCode.toString());
            mLog.d("REWARDED_INTERSTITIAL", "SHOW", "ERROR", "n", placement, "l", "moPub");
            // A playback error ends the show, so it is reported as showFinished with the error.
            mListener.get().onPlacementEvent(new PlacementEvent("rewardedInterstitial", placement, "showFinished", e, null));
        }

        @Override
        public void onRewardedVideoClicked(@NonNull String adUnitId) {
            String placement = adUnitIdToPlacement(adUnitId);
            mLog.d("REWARDED_INTERSTITIAL", "CLICK", null, "n", placement, "l", "moPub");
            mListener.get().onPlacementEvent(new PlacementEvent("rewardedInterstitial", placement, "clicked", null, null));
        }

        @Override
        public void onRewardedVideoClosed(@NonNull String adUnitId) {
            String placement = adUnitIdToPlacement(adUnitId);
            mLog.d("REWARDED_INTERSTITIAL", "SHOW", "OK", "n", placement, "l", "moPub");
            mListener.get().onPlacementEvent(new PlacementEvent("rewardedInterstitial", placement, "showFinished", null, null));
        }

        @Override
        public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
            // Only successful rewards reach the listener, each with a fresh uuid, the SDK's label
            // and amount, and no placement, since the ad unit id set is not mapped back.
            if (reward.isSuccessful()) {
                mListener.get().onRewardReceived(new Reward(Common.uuid(), "rewardedInterstitial",
                        reward.getLabel(), reward.getAmount()));
            }
        }
    } // private class RewardedVideoListener

    /**
     * Returns null for a null list. Without an item, a reward is chosen only if no amount is given
     * and exactly one reward exists. With an item, the matching reward with the smallest amount
     * wins, and the first one is kept on ties because the comparison is strict. Example: [gems 5,
     * gems 20, coins 1] with item gems and no amount gives gems 5; with amount 20 it gives gems
     * 20; with no item it gives null because three rewards exist.
     */
    private static MoPubReward findReward(List<MoPubReward> rewards, String item, Number amount) {
        MoPubReward ret = null;
        if (rewards != null) {
            if (item == null) {
                if (amount == null && rewards.size() == 1) {
                    ret = rewards.get(0);
                }
            } else {
                for (MoPubReward reward : rewards) {
                    if (matchFilter(reward, item, amount) && (ret == null || reward.getAmount() < ret.getAmount())) {
                        ret = reward;
                    }
                }
            }
        }
        return ret;
    }

    private static boolean matchFilter(MoPubReward reward, String item, Number amount) {
        // TextUtils.equals also accepts two nulls as equal. The amount is compared through
        // intValue, so a Long outside the int range is truncated before the comparison.
        return TextUtils.equals(item, reward.getLabel())
                && (amount == null || amount.intValue() == reward.getAmount());
    }

    private MoPubReward findReward(String placement, String item, Number amount) {
        String adUnitID = Common.get(mPlacementToAdUnitId, placement, mDefaultAdId);
        // The ad unit id is looked up again from the placement, and the SDK's available rewards
        // are copied into a list for filtering.
        List<MoPubReward> rewardList = new ArrayList<MoPubReward>(MoPubRewardedVideos.getAvailableRewards(adUnitID));
        MoPubReward ret = findReward(rewardList, item, amount);
        if (ret != null) {
            mLog.d("REWARDED_INTERSTITIAL", "FIND_REWARD", "OK", "n", placement, "l", "moPub",
                    "item", ret.getLabel(), "v", ret.getAmount());
        } else {
            mLog.e("REWARDED_INTERSTITIAL", "FIND_REWARD", "ERROR", "n", placement, "l", "moPub");
        }
        return ret;
    }

    private String adUnitIdToPlacement(String adUnitId) {
        // Returns null for an ad unit id with no recorded placement.
        return mAdUnitIdToPlacement.get(adUnitId);
    }

}
