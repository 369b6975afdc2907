// Stand-in for MoPub's com.mopub.mobileads.MoPubRewardedVideoManager (the MoPub ads SDK is not
// served by any registry; ad services are not rebuilt): holds the mediation settings and the app's
// listener that MoPubRewardedVideos was given, and passes the events that rewarded videos and
// network adapters report on to that listener, under the ad unit MoPub ran the adapter for.
package com.mopub.mobileads;

import android.location.Location;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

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
    private static final Map<String, String> sAdUnitIds = new HashMap<>();

    static void init(MediationSettings... mediationSettings) {
        sMediationSettings = mediationSettings;
    }

    static void setListener(MoPubRewardedVideoListener listener) {
        sListener = listener;
    }

    /** MoPub runs the adapter of this class and network id for the ad unit (see CustomEventAdapter). */
    static void runFor(Class<?> customEvent, String adNetworkId, String adUnitId) {
        sAdUnitIds.put(customEvent.getName() + "/" + adNetworkId, adUnitId);
    }

    /** The ad unit an adapter's event is for; MoPubRewardedVideos reports its own ad units as they are. */
    private static String adUnitId(Class<?> customEvent, String id) {
        String adUnitId = sAdUnitIds.get(customEvent.getName() + "/" + id);
        return adUnitId != null ? adUnitId : id;
    }

    public static <T extends MediationSettings> T getGlobalMediationSettings(Class<T> type) {
        for (MediationSettings settings : sMediationSettings) {
            if (type.isInstance(settings)) {
                return type.cast(settings);
            }
        }
        return null;
    }

    public static void onRewardedVideoLoadSuccess(Class<?> customEvent, String id) {
        if (sListener != null) {
            sListener.onRewardedVideoLoadSuccess(adUnitId(customEvent, id));
        }
    }

    public static void onRewardedVideoLoadFailure(Class<?> customEvent, String id, MoPubErrorCode errorCode) {
        if (sListener != null) {
            sListener.onRewardedVideoLoadFailure(adUnitId(customEvent, id), errorCode);
        }
    }

    public static void onRewardedVideoStarted(Class<?> customEvent, String id) {
        if (sListener != null) {
            sListener.onRewardedVideoStarted(adUnitId(customEvent, id));
        }
    }

    public static void onRewardedVideoPlaybackError(Class<?> customEvent, String id, MoPubErrorCode errorCode) {
        if (sListener != null) {
            sListener.onRewardedVideoPlaybackError(adUnitId(customEvent, id), errorCode);
        }
    }

    public static void onRewardedVideoClicked(Class<?> customEvent, String id) {
        if (sListener != null) {
            sListener.onRewardedVideoClicked(adUnitId(customEvent, id));
        }
    }

    public static void onRewardedVideoClosed(Class<?> customEvent, String id) {
        if (sListener != null) {
            sListener.onRewardedVideoClosed(adUnitId(customEvent, id));
        }
    }

    public static void onRewardedVideoCompleted(Class<?> customEvent, String id, MoPubReward reward) {
        if (sListener != null) {
            sListener.onRewardedVideoCompleted(Collections.singleton(adUnitId(customEvent, id)), reward);
        }
    }
}
