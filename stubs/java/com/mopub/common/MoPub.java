// Stand-in for MoPub's com.mopub.common.MoPub (the MoPub ads SDK is not served by any registry):
// the activity lifecycle calls the app passes on to MoPub. The stand-in keeps the lifecycle state
// MoPub was last told.
package com.mopub.common;

import android.app.Activity;

public class MoPub {
    private static String sState = "none";

    /**
     * Here each lifecycle call only records a state string; MoPub's own version also passes the
     * call on to its rewarded-video adapters' lifecycle listeners.
     */
    public static void onCreate(Activity activity) {
        sState = "created";
    }

    public static void onStart(Activity activity) {
        sState = "started";
    }

    public static void onResume(Activity activity) {
        sState = "resumed";
    }

    public static void onPause(Activity activity) {
        sState = "paused";
    }

    public static void onStop(Activity activity) {
        sState = "stopped";
    }

    public static void onDestroy(Activity activity) {
        sState = "destroyed";
    }

    /** The last lifecycle call MoPub got, for a test or the host to read. */
    public static String getLifecycleState() {
        return sState;
    }
}
