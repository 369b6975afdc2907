// Stand-in for Amazon's com.amazon.device.ads.DTBAdRequest (the Amazon ads SDK is not served by any
// registry; ad services are not rebuilt): asks for a bid on the given slot. The bid comes a moment
// later on the main thread; without AdRegistration or a slot the request fails.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {
    private DTBAdSize[] mSizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        mSizes = sizes;
    }

    public void loadAd(final DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Succeeds whenever registered with a size, bidding for the first size's slot; no
                // real auction.
                if (!AdRegistration.isRegistered() || mSizes.length == 0) {
                    callback.onFailure(new AdError("No app registration or ad size"));
                } else {
                    callback.onSuccess(new DTBAdResponse(mSizes[0].mSlotUUID));
                }
            }
        });
    }
}
