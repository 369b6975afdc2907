// Stand-in for Tapjoy's com.tapjoy.Tapjoy (the Tapjoy SDK is not served by any registry; ad
// services are not rebuilt). Connecting answers a moment later on the main thread: success with an
// SDK key, failure without. It keeps the user id, activity and whether a session runs.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {
    private static boolean sConnected;
    private static boolean sDebug;
    private static boolean sSession;
    private static String sUserId;
    private static Activity sActivity;

    public static boolean connect(Context context, final String sdkKey, Hashtable<String, ?> flags, final TJConnectListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The context and flags are ignored and no server is asked, unlike Tapjoy, whose
                // connect reaches its servers before answering.
                sConnected = sdkKey != null && !sdkKey.isEmpty();
                if (sConnected) {
                    listener.onConnectSuccess();
                } else {
                    listener.onConnectFailure();
                }
            }
        });
        return true;
    }

    public static boolean isConnected() {
        return sConnected;
    }

    public static void setDebugEnabled(boolean enabled) {
        sDebug = enabled;
    }

    public static void setUserID(String userId) {
        sUserId = userId;
    }

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    public static void startSession() {
        sSession = true;
    }

    public static void endSession() {
        sSession = false;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }
}
