// Stand-in for Amazon's com.amazon.device.ads.AdError (the Amazon ads SDK is not served by any
// registry): why a bid request failed.
package com.amazon.device.ads;

public class AdError {
    private final String mMessage;

    AdError(String message) {
        mMessage = message;
    }
}
