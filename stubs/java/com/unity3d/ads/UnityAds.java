// Stand-in for Unity Ads' com.unity3d.ads.UnityAds (the Unity Ads SDK is not served by any
// registry; ad services are not rebuilt): starts the SDK for a game.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {
    private static String sGameId;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        if (activity == null || gameId == null || gameId.isEmpty()) {
            throw new IllegalArgumentException("Unity Ads needs an activity and a game id");
        }
        // The listener is never called, unlike Unity Ads.
        sGameId = gameId;
    }
}
