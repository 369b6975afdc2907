/*
 * Manages the player's tags and attribution data. The WithResponse forms of adding and removing a
 * tag return a WaitForPaymentWall for callers that want to wait for the walls that follow.
 */
package com.dormevo.api;

import java.util.Map;
import java.util.Set;

/**
 * The player's tags, advertising id and install attribution.
 */
public interface UserProfile {
    void addTag(String tagName);

    WaitForPaymentWall addTagWithResponse(String tagName);

    void removeTag(String tagName);

    WaitForPaymentWall removeTagWithResponse(String tagName);

    Set<String> getTags();

    void setAdvertisingId(String advertisingId);

    void addKochavaAttribution(String kochavaAttributionData);

    void addAppsflyerAttribution(String appsflyerAttributionData);

    /**
     * Attribution can arrive as raw text, as a string map, or for Adjust as any Object.
     */
    void addAppsflyerAttribution(Map<String, String> appsflyerAttributionData);

    void addAdjustAttribution(Object adjustAttribution);
}
