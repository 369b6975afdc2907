// Stand-in for Google Mobile Ads' com.google.android.gms.ads.reward.RewardedVideoAd (Google Play
// services ads is not served as a jar; ad services are not rebuilt). Before MobileAds is started a
// load fails as an invalid request; after, it is filled a moment later. Showing opens the video,
// plays it, grants its reward and closes it.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final boolean mInitialized;
    private RewardedVideoAdListener mListener;
    private String mLoadedUnitId;

    public RewardedVideoAd(boolean initialized) {
        mInitialized = initialized;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Fails only before MobileAds was started or when the unit id is empty, and always
                // fills otherwise; the SDK can also fail with no fill or a network error.
                if (!mInitialized || adUnitId == null || adUnitId.isEmpty()) {
                    mListener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                } else {
                    mLoadedUnitId = adUnitId;
                    mListener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public void show() {
        final String unitId = mLoadedUnitId;
        if (unitId == null) {
            return;
        }
        mLoadedUnitId = null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onRewardedVideoAdOpened();
                mListener.onRewardedVideoStarted();
                mListener.onRewarded(new RewardItem() {
                });
                mListener.onRewardedVideoAdClosed();
            }
        });
    }
}
