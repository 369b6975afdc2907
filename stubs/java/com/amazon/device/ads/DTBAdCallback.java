// Stand-in for Amazon's com.amazon.device.ads.DTBAdCallback (the Amazon ads SDK is not served by
// any registry): the answer to a bid request.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse response);
}
