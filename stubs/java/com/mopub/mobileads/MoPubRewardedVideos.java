// Stand-in for MoPub's com.mopub.mobileads.MoPubRewardedVideos (the MoPub ads SDK is not served by
// any registry; ad services are not rebuilt). Loading an ad unit fills it a moment later with a
// video offering the rewards the ad server has for that unit (offerReward, which a test or the
// host example calls in the server's place); with none, the load fails with no fill. Showing plays
// the video: started, then completed with the selected reward, then closed.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class MoPubRewardedVideos {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Map<String, Set<MoPubReward>> sServedRewards = new HashMap<>();
    private static final Set<String> sLoaded = new HashSet<>();
    private static final Map<String, MoPubReward> sSelected = new HashMap<>();

    /** The ad server's part: the ad unit's videos offer this reward. */
    public static void offerReward(String adUnitId, String label, int amount) {
        Set<MoPubReward> rewards = sServedRewards.get(adUnitId);
        if (rewards == null) {
            rewards = new LinkedHashSet<>();
            sServedRewards.put(adUnitId, rewards);
        }
        rewards.add(MoPubReward.success(label, amount));
    }

    public static void initializeRewardedVideo(Activity activity, MediationSettings... mediationSettings) {
        MoPubRewardedVideoManager.init(mediationSettings);
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        MoPubRewardedVideoManager.setListener(listener);
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return sLoaded.contains(adUnitId);
    }

    /**
     * The request parameters are ignored in this stub, unlike MoPub, which sends the keywords,
     * location and customer id with its ad request.
     */
    public static void loadRewardedVideo(final String adUnitId, MoPubRewardedVideoManager.RequestParameters parameters) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sServedRewards.containsKey(adUnitId)) {
                    sLoaded.add(adUnitId);
                    MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(MoPubRewardedVideos.class, adUnitId);
                } else {
                    MoPubRewardedVideoManager.onRewardedVideoLoadFailure(MoPubRewardedVideos.class, adUnitId, MoPubErrorCode.NETWORK_NO_FILL);
                }
            }
        });
    }

    public static Set<MoPubReward> getAvailableRewards(String adUnitId) {
        final Set<MoPubReward> rewards = sLoaded.contains(adUnitId) ? sServedRewards.get(adUnitId) : null;
        return rewards != null ? Collections.unmodifiableSet(rewards) : Collections.<MoPubReward>emptySet();
    }

    public static void selectReward(String adUnitId, MoPubReward reward) {
        if (getAvailableRewards(adUnitId).contains(reward)) {
            sSelected.put(adUnitId, reward);
        }
    }

    public static void showRewardedVideo(final String adUnitId) {
        if (!sLoaded.remove(adUnitId)) {
            MoPubRewardedVideoManager.onRewardedVideoPlaybackError(MoPubRewardedVideos.class, adUnitId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
            return;
        }
        final MoPubReward reward = sSelected.remove(adUnitId);
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                MoPubRewardedVideoManager.onRewardedVideoStarted(MoPubRewardedVideos.class, adUnitId);
                if (reward != null) {
                    MoPubRewardedVideoManager.onRewardedVideoCompleted(MoPubRewardedVideos.class, adUnitId, reward);
                }
                MoPubRewardedVideoManager.onRewardedVideoClosed(MoPubRewardedVideos.class, adUnitId);
            }
        });
    }
}
