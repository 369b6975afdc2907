// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds (Google Play services ads
// is not served as a jar; ad services are not rebuilt): starts the SDK with the app id and hands
// out the rewarded-video ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static String sAppId;
    private static RewardedVideoAd sRewardedVideoAd;

    /**
     * Only the app id is kept and the context is ignored, while the SDK uses the context to start.
     */
    public static void initialize(Context context, String appId) {
        sAppId = appId;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (sRewardedVideoAd == null) {
            sRewardedVideoAd = new RewardedVideoAd(sAppId != null);
        }
        return sRewardedVideoAd;
    }
}
