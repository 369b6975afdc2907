// Stand-in for Amazon's com.amazon.device.ads.DTBAdResponse (the Amazon ads SDK is not served by
// any registry): a bid, handed on to MoPub as keywords naming the slot that bid.
package com.amazon.device.ads;

public class DTBAdResponse {
    private final String mSlotUUID;

    DTBAdResponse(String slotUUID) {
        mSlotUUID = slotUUID;
    }

    public String getMoPubKeywords() {
        return "amzn_b:" + mSlotUUID;
    }
}
