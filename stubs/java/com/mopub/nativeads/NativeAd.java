// Stand-in for MoPub's com.mopub.nativeads.NativeAd (the MoPub ads SDK is not served by any
// registry): a loaded native ad with the renderer it is to be drawn with.
package com.mopub.nativeads;

/**
 * MoPub's NativeAd also renders, prepares and destroys itself; this stub only holds its ad.
 */
public class NativeAd {
    private final BaseNativeAd mBaseNativeAd;
    private final MoPubStaticNativeAdRenderer mRenderer;

    NativeAd(BaseNativeAd baseNativeAd, MoPubStaticNativeAdRenderer renderer) {
        mBaseNativeAd = baseNativeAd;
        mRenderer = renderer;
    }

    public BaseNativeAd getBaseNativeAd() {
        return mBaseNativeAd;
    }
}
