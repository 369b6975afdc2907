// Stand-in for Amazon's com.amazon.device.ads.DTBAdSize (the Amazon ads SDK is not served by any
// registry): the size and slot of an ad to bid for.
package com.amazon.device.ads;

public class DTBAdSize {
    final String mSlotUUID;

    DTBAdSize(String slotUUID) {
        mSlotUUID = slotUUID;
    }

    public static class DTBInterstitialAdSize extends DTBAdSize {
        public DTBInterstitialAdSize(String slotUUID) {
            super(slotUUID);
        }
    }
}
