// Stand-in for AerServ's com.aerserv.sdk.AerServSdk (the AerServ ads SDK is not served by any
// registry; ad services are not rebuilt): starting the SDK with the app id.
package com.aerserv.sdk;

import android.app.Activity;

public class AerServSdk {
    private static String sAppId;

    public static void init(Activity activity, String appId) {
        // Only stores the id; no network setup.
        sAppId = appId;
    }

    /** The app id the SDK was started with, or null. */
    static String getAppId() {
        return sAppId;
    }
}
