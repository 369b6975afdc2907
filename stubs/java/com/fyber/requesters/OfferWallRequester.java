// Stand-in for Fyber's com.fyber.requesters.OfferWallRequester (the Fyber SDK is not served by any
// registry; ad services are not rebuilt). A request answers a moment later on the main thread: an
// error if the SDK was not started, else the intent that opens the offer wall for the placement.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fyber.Fyber;

public class OfferWallRequester {
    public static final String ACTION_SHOW_OFFER_WALL = "com.fyber.action.SHOW_OFFER_WALL";

    private final RequestCallback mCallback;
    private final Intent mIntent = new Intent(ACTION_SHOW_OFFER_WALL);

    private OfferWallRequester(RequestCallback callback) {
        mCallback = callback;
    }

    public static OfferWallRequester create(RequestCallback callback) {
        return new OfferWallRequester(callback);
    }

    public OfferWallRequester withPlacementId(String placementId) {
        mIntent.putExtra("placementId", placementId);
        return this;
    }

    public OfferWallRequester addParameter(String key, String value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public OfferWallRequester closeOnRedirect(boolean close) {
        mIntent.putExtra("closeOnRedirect", close);
        return this;
    }

    public void request(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!Fyber.isStarted()) {
                    mCallback.onRequestError(new RequestError("Fyber SDK was not started"));
                } else {
                    mCallback.onAdAvailable(mIntent);
                }
            }
        });
    }
}
