/*
 * Shares the single Brivalix SDK ad among several adapters. Each adapter registers a listener with
 * loadAd, and the SDK's one event listener, installed when the singleton is built, sends ready and
 * error events to every registered listener not yet marked dismissed. showAd lets one listener
 * claim the play slot under lock, evicts the other pending listeners and starts the ad;
 * OnAdFinished frees the slot and marks that listener dismissed. removeListener alone drops a
 * listener from both collections, so adapters must call it when done.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.support.annotation.NonNull;

import co.brivalix.android.IAdEventListener;
import co.brivalix.android.BrivalixSDK;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BrivalixRouter {
    private static BrivalixRouter sInstance = null;
    private final Object lock = new Object();

    // rewardedVideo data
    private boolean mIsAdPlaying;

    // listeners data
    private Map<BrivalixRouterListener, String> mLoadListeners;
    /**
     * Holds listeners whose ad has finished. They stay in mLoadListeners, but broadcasts skip them
     * until removeListener clears them.
     */
    private Set<BrivalixRouterListener> mDismissedListeners;
    private BrivalixRouterListener mShowListener;

    public interface BrivalixRouterListener {
        void onAdLoaded();

        void onAdEnd(boolean wasPayable);

        void onAdUnavailable(String message);

        void onAdPlaybackError();
    }

    protected BrivalixRouter() {
        // Building the singleton installs the SDK event listener, so SDK events reach the router
        // only after the first getInstance call.
        BrivalixSDK.Ads.SetAdEventListener(new BrivalixListener());
        mLoadListeners = new ConcurrentHashMap<>();
        mDismissedListeners = Collections.synchronizedSet(new HashSet<BrivalixRouterListener>());
    }

    public static BrivalixRouter getInstance() {
        if (sInstance == null) {
            sInstance = new BrivalixRouter();
        }
        return sInstance;
    }

    public boolean isInitialized() {
        return BrivalixSDK.GetIsInit();
    }


    public void loadAd(@NonNull String placementId, @NonNull BrivalixRouterListener listener) {
        // The placement id is stored but never read. Broadcasts go to every listener whatever
        // placement it loaded.
        mLoadListeners.put(listener, placementId);
        BrivalixSDK.Ads.LoadAd(placementId);
    }

    public boolean isAdAvailable() {
        return isInitialized() && BrivalixSDK.Ads.GetIsAdReady();
    }

    public void showAd(@NonNull String placementId, @NonNull BrivalixRouterListener listener, @NonNull Activity activity) {
        if (!isAdAvailable()) {
            listener.onAdPlaybackError();
            return;
        }
        boolean playing;
        // mIsAdPlaying is read and set in one locked step, so two concurrent showAd calls cannot
        // both claim the slot.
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
        for (Map.Entry<BrivalixRouterListener, String> entry : mLoadListeners.entrySet()) {
            BrivalixRouterListener l = entry.getKey();
            // Example: with A and B loaded and A showing, B gets onAdUnavailable with
            // NETWORK_NO_FILL's string form and is removed, while A stays registered.
            // ConcurrentHashMap permits this removal during iteration.
            if (!l.equals(listener) && !mDismissedListeners.contains(l)) {
                l.onAdUnavailable(MoPubErrorCode.NETWORK_NO_FILL.toString());
                mLoadListeners.remove(l);
            }
        }
        BrivalixSDK.Ads.StartAd(activity);
    }

    public void removeListener(@NonNull String placementId, @NonNull BrivalixRouterListener listener) {
        mLoadListeners.remove(listener);
        mDismissedListeners.remove(listener);
    }

    private class BrivalixListener implements IAdEventListener {
        @Override
        public void OnAdReady() {
            for (Map.Entry<BrivalixRouterListener, String> entry : mLoadListeners.entrySet()) {
                BrivalixRouterListener l = entry.getKey();
                if (!mDismissedListeners.contains(l)) {
                    l.onAdLoaded();
                }
            }
        }

        @Override
        public void OnAdError(String status) {
            for (Map.Entry<BrivalixRouterListener, String> entry : mLoadListeners.entrySet()) {
                BrivalixRouterListener l = entry.getKey();
                if (!mDismissedListeners.contains(l)) {
                    l.onAdUnavailable(status);
                }
            }
        }

        @Override
        public void OnAdFinished(boolean wasPayable) {
            BrivalixRouterListener listener;
            synchronized (lock) {
                listener = mShowListener;
                mShowListener = null;
                mIsAdPlaying = false;
            }
            // Once A is marked here, later OnAdReady or OnAdError broadcasts skip A until its
            // adapter calls removeListener.
            mDismissedListeners.add(listener);//make sure it will not be called twice
            listener.onAdEnd(wasPayable);
        }
    }
}
