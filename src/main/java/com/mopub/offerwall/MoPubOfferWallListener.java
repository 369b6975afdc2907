/*
 * Callbacks for a single offer wall display: shown, failed or dismissed.
 */
package com.mopub.offerwall;

/**
 * Told how an offer wall shown on MoPub's behalf went; passed in a show call's extra under
 * "moPubOfferWallListener".
 */
public interface MoPubOfferWallListener {
    void onAdShown();

    void onAdFailed();

    void onAdDismissed();
}
