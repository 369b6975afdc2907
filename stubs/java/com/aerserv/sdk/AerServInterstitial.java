// Stand-in for AerServ's com.aerserv.sdk.AerServInterstitial (the AerServ ads SDK is not served by
// any registry; ad services are not rebuilt). A preloading ad is filled a moment after it is made,
// or fails when the SDK was not started; showing it plays it (impression, video start, reward) and
// the user closes it a second later. A killed ad reports nothing more.
package com.aerserv.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class AerServInterstitial {
    /** How long the user watches a shown ad before closing it. */
    public static final long CLOSED_AFTER_MS = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AerServConfig mConfig;
    private boolean mReady;
    private boolean mKilled;

    public AerServInterstitial(AerServConfig config) {
        mConfig = config;
        if (config.mPreload) {
            // Filled or failed only by whether AerServSdk.init ran; the real SDK fetches an ad
            // over the network.
            post(0, AerServSdk.getAppId() != null ? AerServEvent.PRELOAD_READY : AerServEvent.AD_FAILED);
        }
    }

    public void show() {
        if (!mReady || mKilled) {
            return;
        }
        mReady = false;
        post(0, AerServEvent.AD_IMPRESSION, AerServEvent.VIDEO_START, AerServEvent.VC_REWARDED);
        post(CLOSED_AFTER_MS, AerServEvent.AD_DISMISSED);
    }

    public void kill() {
        mKilled = true;
    }

    private void post(long delayMs, final AerServEvent... events) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (AerServEvent event : events) {
                    if (mKilled || mConfig.mListener == null) {
                        return;
                    }
                    if (event == AerServEvent.PRELOAD_READY) {
                        mReady = true;
                    }
                    mConfig.mListener.onAerServEvent(event, Collections.<Object>emptyList());
                }
            }
        }, delayMs);
    }
}
