/*
 * Registers and removes ad listeners, and returns the current ads keyed by ad key, optionally for
 * a given locale string.
 */
package com.dormevo.api;

import java.util.Map;

/**
 * The ads of a session's current payment-wall package.
 */
public interface PaymentWallAdProvider {
    void requestAdUpdates(PaymentWallAdListener listener);

    void removeAdUpdates(PaymentWallAdListener listener);

    Map<String, PaymentWallAd> getCurrentAds();

    Map<String, PaymentWallAd> getCurrentAds(String locale);
}
