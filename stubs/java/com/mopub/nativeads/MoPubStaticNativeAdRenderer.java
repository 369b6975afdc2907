// Stand-in for MoPub's com.mopub.nativeads.MoPubStaticNativeAdRenderer (the MoPub ads SDK is not
// served by any registry): draws static native ads with the given view binder.
package com.mopub.nativeads;

/**
 * Unlike MoPub's renderer, this one neither creates nor renders ad views; it only holds the
 * binder.
 */
public class MoPubStaticNativeAdRenderer {
    final ViewBinder mViewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        mViewBinder = viewBinder;
    }
}
