/*
 * Tagged wrapper around android.util.Log: plain log goes to info or error, while warn and debug
 * fill placeholders first.
 */
package com.dormevo;

import android.util.Log;

/**
 * Thin logger over android.util.Log; "{}" placeholders take the arguments in order.
 */
public final class Logger2 {
    private final String tag;

    Logger2(String tag) {
        this.tag = tag;
    }

    public void log(String message) {
        Log.i(tag, message);
    }

    public void log(String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public void warn(String message, Object... args) {
        Log.w(tag, format(message, args));
    }

    public void debug(String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    public void d(String message, Object... args) {
        debug(message, args);
    }

    private static String format(String message, Object[] args) {
        StringBuilder out = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = message.indexOf("{}", from);
            // Placeholders are filled left to right; spare arguments are dropped and spare
            // placeholders stay literal, e.g. ("a {} b {}", 1) gives "a 1 b {}".
            if (at < 0) break;
            // A null argument prints as null.
            out.append(message, from, at).append(arg);
            from = at + 2;
        }
        return out.append(message.substring(from)).toString();
    }
}
