// Stand-in for MoPub's com.mopub.mobileads.MoPubInterstitial (the MoPub ads SDK is not served by
// any registry; ad services are not rebuilt). A load is filled a moment later; a show opens the
// ad and the user closes it a moment later. Each answer goes to the listener set last.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mAdUnitId;
    private InterstitialAdListener mListener;
    private Map<String, Object> mLocalExtras;
    private String mKeywords;
    private boolean mReady;
    private boolean mDestroyed;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setLocalExtras(Map<String, Object> localExtras) {
        mLocalExtras = localExtras;
    }

    /**
     * Kept but never sent anywhere in this stub, unlike MoPub, which adds the keywords to its ad
     * request.
     */
    public void setKeywords(String keywords) {
        mKeywords = keywords;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public boolean isReady() {
        return mReady && !mDestroyed;
    }

    /**
     * Any non-empty ad unit is filled here without asking a server; MoPub sends a request to its
     * ad server, which may answer with no fill.
     */
    public void load() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                if (mAdUnitId == null || mAdUnitId.isEmpty()) {
                    mListener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                } else {
                    mReady = true;
                    mListener.onInterstitialLoaded(MoPubInterstitial.this);
                }
            }
        });
    }

    public void show() {
        if (!isReady()) {
            return;
        }
        mReady = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                mListener.onInterstitialShown(MoPubInterstitial.this);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mDestroyed) {
                            mListener.onInterstitialDismissed(MoPubInterstitial.this);
                        }
                    }
                });
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
    }
}
