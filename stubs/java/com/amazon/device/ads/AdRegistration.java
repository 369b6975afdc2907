// Stand-in for Amazon's com.amazon.device.ads.AdRegistration (the Amazon ads SDK is not served by
// any registry; ad services are not rebuilt): registers the app with Amazon's ad server.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static AdRegistration sInstance;
    private static boolean sTesting;
    private static boolean sGeoLocation;

    private final String mAppKey;

    private AdRegistration(String appKey) {
        mAppKey = appKey;
    }

    public static AdRegistration getInstance(String appKey, Context context) {
        if (sInstance == null || !sInstance.mAppKey.equals(appKey)) {
            // A new key replaces the registration; nothing is sent to Amazon's ad server here.
            sInstance = new AdRegistration(appKey);
        }
        return sInstance;
    }

    public static void useGeoLocation(boolean enabled) {
        sGeoLocation = enabled;
    }

    public static void enableTesting(boolean enabled) {
        sTesting = enabled;
    }

    static boolean isRegistered() {
        return sInstance != null;
    }
}
