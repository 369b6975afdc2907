/*
 * Sends plug-in log lines to the Android log: debug lines only after setDebug(true), since the
 * static flag starts false, and errors always.
 */
package plugin.dormevo.unity;

import android.util.Log;

/**
 * The plug-in's log: debug lines only in debug mode, errors always.
 */
public final class SRLog {
    private static boolean debug;

    private SRLog() {
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void d(String tag, String message) {
        if (debug) Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
