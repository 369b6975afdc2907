/*
 * A callback that gets the whole current ad map each time, not only the entries that changed.
 */
package com.dormevo.api;

import java.util.Map;

/**
 * Told the current ads, by ad key, whenever they change.
 */
public interface PaymentWallAdListener {
    void onCurrentAdChanged(Map<String, PaymentWallAd> currentAds);
}
