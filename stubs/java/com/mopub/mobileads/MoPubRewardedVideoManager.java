// Stand-in for MoPub's com.mopub.mobileads.MoPubRewardedVideoManager (the MoPub ads SDK is not
// served by any registry; ad services are not rebuilt): holds the mediation settings and the app's
// listener that MoPubRewardedVideos was given, and passes the events that rewarded videos and
// network adapters report on to that listener. An adapter's network id stands for its ad unit.
package com.mopub.mobileads;

import android.location.Location;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;

import java.util.Collections;

public class MoPubRewardedVideoManager {
    public static class RequestParameters {
        public final String mKeywords;
        public final Location mLocation;
        public final String mCustomerId;

        public RequestParameters(String keywords, Location location, String customerId) {
            mKeywords = keywords;
            mLocation = location;
            mCustomerId = customerId;
        }
    }

    private static MediationSettings[] sMediationSettings = new MediationSettings[0];
    private static MoPubRewardedVideoListener sListener;

    static void init(MediationSettings... mediationSettings) {
        sMediationSettings = mediationSettings;
    }

    static void setListener(MoPubRewardedVideoListener listener) {
        sListener = listener;
    }

    public static <T extends MediationSettings> T getGlobalMediationSettings(Class<T> type) {
        for (MediationSettings settings : sMediationSettings) {
            if (type.isInstance(settings)) {
                return type.cast(settings);
            }
        }
        return null;
    }

    public static void onRewardedVideoLoadSuccess(Class<?> customEvent, String adUnitId) {
        if (sListener != null) {
            sListener.onRewardedVideoLoadSuccess(adUnitId);
        }
    }

    public static void onRewardedVideoLoadFailure(Class<?> customEvent, String adUnitId, MoPubErrorCode errorCode) {
        if (sListener != null) {
            sListener.onRewardedVideoLoadFailure(adUnitId, errorCode);
        }
    }

    public static void onRewardedVideoStarted(Class<?> customEvent, String adUnitId) {
        if (sListener != null) {
            sListener.onRewardedVideoStarted(adUnitId);
        }
    }

    public static void onRewardedVideoPlaybackError(Class<?> customEvent, String adUnitId, MoPubErrorCode errorCode) {
        if (sListener != null) {
            sListener.onRewardedVideoPlaybackError(adUnitId, errorCode);
        }
    }

    public static void onRewardedVideoClicked(Class<?> customEvent, String adUnitId) {
        if (sListener != null) {
            sListener.onRewardedVideoClicked(adUnitId);
        }
    }

    public static void onRewardedVideoClosed(Class<?> customEvent, String adUnitId) {
        if (sListener != null) {
            sListener.onRewardedVideoClosed(adUnitId);
        }
    }

    public static void onRewardedVideoCompleted(Class<?> customEvent, String adUnitId, MoPubReward reward) {
        if (sListener != null) {
            sListener.onRewardedVideoCompleted(Collections.singleton(adUnitId), reward);
        }
    }
}
