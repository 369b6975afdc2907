// Stand-in for AdColony's com.adcolony.sdk.AdColony (the AdColony SDK is not served by any
// registry; ad services are not rebuilt): starts the SDK for an app and its zones.
package com.adcolony.sdk;

import android.app.Activity;

public class AdColony {
    private static boolean sConfigured;

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        if (activity == null || appId == null || appId.isEmpty() || zoneIds.length == 0) {
            return false;
        }
        // Only sets a flag, unlike the real SDK.
        sConfigured = true;
        return true;
    }
}
