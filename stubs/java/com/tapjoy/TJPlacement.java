// Stand-in for Tapjoy's com.tapjoy.TJPlacement (the Tapjoy SDK is not served by any registry; ad
// services are not rebuilt). Requesting content answers a moment later on the main thread: a
// failure when the SDK is not connected, else success with content that is then ready. Showing
// the content opens it, and the user closes it a moment later.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

public class TJPlacement {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mName;
    private final TJPlacementListener mListener;
    private boolean mContentAvailable;

    TJPlacement(String name, TJPlacementListener listener) {
        mName = name;
        mListener = listener;
    }

    public String getName() {
        return mName;
    }

    public boolean isContentAvailable() {
        return mContentAvailable;
    }

    /**
     * Tapjoy's SDK fetches content from its servers; here any request made while connected
     * succeeds, and onRequestSuccess and onContentReady arrive together.
     */
    public void requestContent() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!Tapjoy.isConnected()) {
                    mListener.onRequestFailure(TJPlacement.this, new TJError("Tapjoy is not connected"));
                    return;
                }
                mContentAvailable = true;
                mListener.onRequestSuccess(TJPlacement.this);
                mListener.onContentReady(TJPlacement.this);
            }
        });
    }

    public void showContent() {
        if (!mContentAvailable) {
            return;
        }
        mContentAvailable = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onContentShow(TJPlacement.this);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onContentDismiss(TJPlacement.this);
                    }
                });
            }
        });
    }
}
