/*
 * Shares one Google Mobile Ads rewarded video object among several MoPub adapters; it is built
 * once, from the first Context given to getInstance. loadAd registers a listener keyed by itself
 * and starts a load. The private AdMobListener sends load success and failure to every registered
 * listener not marked dismissed, while start, reward, click and close go only to the listener that
 * claimed the show. showAd and those callbacks pass mIsLoaded and the play slot between them, so a
 * show is possible only between a load success and the next show.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import csdk.gluads.util.Common;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GooglePlayServicesRewardedVideoRouter {
    private static GooglePlayServicesRewardedVideoRouter sInstance = null;

    private final Object lock = new Object();

    // rewardedVideo data
    private boolean mIsLoaded;
    /**
     * True from the moment a show claims the slot until the close callback. It keeps a second show
     * from starting while one plays.
     */
    private boolean mIsAdPlaying;

    // listeners data
    private Map<RouterListener, String> mLoadListeners;
    /**
     * Holds listeners whose ad has closed. They stay in mLoadListeners, but broadcasts skip them
     * until removeListener.
     */
    private Set<RouterListener> mDismissedListeners;
    private RouterListener mShowListener;

    /**
     * The single ad object behind the singleton router; every adapter's load and show go through
     * it.
     */
    private RewardedVideoAd mRewardedVideoAd;

    public interface RouterListener {
        void onAdLoaded();
        void onAdClosed();
        void onAdUnavailable(MoPubErrorCode code);
        void onAdStarted();
        void onAdClicked();
        void onAdPlaybackError();
        void onRewarded();
    }

    protected GooglePlayServicesRewardedVideoRouter(Context context) {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        mRewardedVideoAd.setRewardedVideoAdListener(new AdMobListener());
        mLoadListeners = new ConcurrentHashMap<>();
        mDismissedListeners = Collections.synchronizedSet(new HashSet<RouterListener>());
    }

    public static GooglePlayServicesRewardedVideoRouter getInstance(Context context) {
        // The context is used only on the first call; later calls return the existing router
        // whatever context they pass.
        if (sInstance == null) {
            sInstance = new GooglePlayServicesRewardedVideoRouter(context);
        }
        return sInstance;
    }

    public void loadAd(@NonNull String unitId, @NonNull RouterListener listener) {
        mLoadListeners.put(listener, unitId);
        // The load result is broadcast to all registered listeners, not just the one for this unit
        // id.
        mRewardedVideoAd.loadAd(unitId, new AdRequest.Builder().setRequestAgent("MoPub").build());
    }

    public boolean isAdAvailable() {
        // Tracks load state locally. onRewardedVideoAdLoaded sets it and showAd clears it, so it
        // turns false as soon as a show begins.
        return mIsLoaded;
    }

    public void showAd(@NonNull String placementId, @NonNull RouterListener listener) {
        if (!isAdAvailable()) {
            listener.onAdPlaybackError();
            return;
        }
        boolean playing;
        synchronized (lock) {
            playing = mIsAdPlaying;
            if (!playing) {
                mIsAdPlaying = true;
                mShowListener = listener;
            }
        }

        if (playing) {
            // another ad is already playing
            listener.onAdPlaybackError();
            return;
        }

        // remove other listeners (they should resubscribe on later loads)
        for (Map.Entry<RouterListener, String> entry : mLoadListeners.entrySet()) {
            RouterListener l = entry.getKey();
            if (!l.equals(listener) && !mDismissedListeners.contains(l)) {
                l.onAdUnavailable(MoPubErrorCode.NETWORK_NO_FILL);
                // Example: with listeners A and B loaded, a show by A sends B NETWORK_NO_FILL and
                // drops it, while A keeps its entry for the callbacks to come.
                mLoadListeners.remove(l);
            }
        }

        synchronized (lock) {
            // Cleared before show, so another adapter asking isAdAvailable sees no ad until the
            // next load succeeds.
            mIsLoaded = false;
        }
        // show() is run on the UI thread
        Common.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mRewardedVideoAd.show();
            }
        });
    }

    public void removeListener(@NonNull String placementId, @NonNull RouterListener listener) {
        mLoadListeners.remove(listener);
        mDismissedListeners.remove(listener);
    }

    private class AdMobListener implements RewardedVideoAdListener {

        @Override
        public void onRewardedVideoAdLoaded() {
            synchronized (lock) {
                mIsLoaded = true;
            }
            for (Map.Entry<RouterListener, String> entry : mLoadListeners.entrySet()) {
                RouterListener l = entry.getKey();
                if (!mDismissedListeners.contains(l)) {
                    l.onAdLoaded();
                }
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
        }

        @Override
        public void onRewardedVideoStarted() {
            RouterListener listener;
            synchronized (lock) {
                // The listener is read under the lock but called outside it, so the lock is not
                // held while the adapter's code runs.
                listener = mShowListener;
            }
            listener.onAdStarted();
        }

        @Override
        public void onRewardedVideoAdClosed() {
            RouterListener listener;
            // Clearing the listener and the playing flag together lets the next showAd claim the
            // slot.
            synchronized (lock) {
                listener = mShowListener;
                mShowListener = null;
                mIsAdPlaying = false;
            }
            mDismissedListeners.add(listener);//make sure it will not be called twice
            listener.onAdClosed();
        }

        @Override
        public void onRewarded(RewardItem reward) {
            RouterListener listener;
            synchronized (lock) {
                listener = mShowListener;
            }
            listener.onRewarded();
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            RouterListener listener;
            synchronized (lock) {
                listener = mShowListener;
            }
            listener.onAdClicked();
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            for(Map.Entry<RouterListener, String> entry : mLoadListeners.entrySet()) {
                RouterListener l = entry.getKey();
                if (!mDismissedListeners.contains(l)) {
                    // Each listener gets the AdMob code translated through getMoPubErrorCode.
                    l.onAdUnavailable(getMoPubErrorCode(errorCode));
                }
            }
        }
    }




    @NonNull
    private MoPubErrorCode getMoPubErrorCode(int errorCode) {
        // Only three AdMob codes map directly. Any other, such as AdRequest.ERROR_CODE_NO_FILL,
        // becomes UNSPECIFIED.
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR;

            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return MoPubErrorCode.NO_CONNECTION;

            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return MoPubErrorCode.INTERNAL_ERROR;

            default:
                return MoPubErrorCode.UNSPECIFIED;
        }
    }
}
