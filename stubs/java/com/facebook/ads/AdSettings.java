// Stand-in for Facebook Audience Network's com.facebook.ads.AdSettings (the Facebook ads SDK is not
// served as a jar; ad services are not rebuilt): the devices that get test ads.
package com.facebook.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> sTestDevices = new LinkedHashSet<>();

    public static void addTestDevice(String deviceIdHash) {
        // Only recorded; no ads are requested in this stub.
        sTestDevices.add(deviceIdHash);
    }

    public static void clearTestDevices() {
        sTestDevices.clear();
    }
}
