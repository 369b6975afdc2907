/*
 * Wraps a java.util.logging Logger and writes each event as one line: "#evt" followed by a JSON
 * array of category, action, label and an object of key/value pairs. The five level methods map
 * trace, debug, info, warn and error to FINEST, FINE, INFO, WARNING and SEVERE. The same pairs
 * also give the throwable handed to the logger: the value of the first "e" key that holds a
 * Throwable.
 */
package com.nordanix.plugins.gluupsight.util.log;

import android.text.TextUtils;

import com.nordanix.plugins.gluupsight.util.Common;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Project-specific custom logger
 */
public class YLogger {

    /**
     * Levels and handlers come from this logger; YLogger adds none of its own.
     */
    private final Logger log;

    /**
     * @param logger Platform specific logger created by the factory method.
     */
    public YLogger(Logger logger) {
        this.log = logger;
    }

    /**
     * Each level method skips formatting entirely when that level is not loggable; p holds
     * key/value pairs, optionally ending with a nested Object[] of further pairs.
     */
    public void t(String category, String action, String label, Object... p) {
        if (isTraceEnabled()) {
            // A throwable passed as an "e" pair appears both in the JSON text and as the record's
            // thrown value.
            log.log(Level.FINEST, format(category, action, label, p), findThrowable(p));
        }
    }

    public void d(String category, String action, String label, Object... p) {
        if (isDebugEnabled()) {
            log.log(Level.FINE, format(category, action, label, p), findThrowable(p));
        }
    }

    public void i(String category, String action, String label, Object... p) {
        if (isInfoEnabled()) {
            log.log(Level.INFO, format(category, action, label, p), findThrowable(p));
        }
    }

    public void w(String category, String action, String label, Object... p) {
        if (isWarnEnabled()) {
            log.log(Level.WARNING, format(category, action, label, p), findThrowable(p));
        }
    }

    public void e(String category, String action, String label, Object... p) {
        if (isErrorEnabled()) {
            log.log(Level.SEVERE, format(category, action, label, p), findThrowable(p));
        }
    }

    /**
     * Each check asks the wrapped logger, so it follows that logger's level, inherited from its
     * parents when it has none set.
     */
    public boolean isTraceEnabled() {
        return log.isLoggable(Level.FINEST);
    }

    public boolean isDebugEnabled() {
        return log.isLoggable(Level.FINE);
    }

    public boolean isInfoEnabled() {
        return log.isLoggable(Level.INFO);
    }

    public boolean isWarnEnabled() {
        return log.isLoggable(Level.WARNING);
    }

    public boolean isErrorEnabled() {
        return log.isLoggable(Level.SEVERE);
    }

    /**
     * Create an event string: "#evt" followed by a JSON array.
     */
    private static String format(String category, String action, String label, Object... p) {
        try {
            // Output shape: "#evt" followed by [category, action, label, {pairs}]; for example
            // d("GC", null, null, "v", x) gives #evt["GC",null,null,{"v":...}].
            JSONStringer json = new JSONStringer().array().value(category).value(action).value(label);
            // main plist
            json.object();
            appendPlistToJson(json, p);
            Object[] plistTail = plistTail(p);
            // Example: p = ["n", "x", new Object[]{"k", 1}] writes {"n":"x","k":1}, with the
            // tail's pairs after the main ones in the same object.
            if (plistTail != null) {
                appendPlistToJson(json, plistTail);
            }
            json.endObject();
            json.endArray();
            return "#evt" + json.toString();
        } catch (JSONException e) {
            // JSONException becomes an unchecked exception, so a log call can throw rather than
            // drop the message.
            throw Common.propagate(e);
        }
    }

    /**
     * @param p Parameter list.
     * @return First {@link Throwable} value found, or null if none.
     */
    private static Throwable findThrowable(Object... p) {
        // A throwable in the main pairs takes precedence over one in the tail list.
        Throwable ret = findThrowableNoTail(p);
        if (ret == null) {
            Object[] tail = plistTail(p);
            if (tail != null) {
                ret = findThrowableNoTail(tail);
            }
        }
        return ret;
    }

    /**
     * @param p Parameter list.
     * @return First {@link Throwable} value found, or null if none.
     */
    private static Throwable findThrowableNoTail(Object... p) {
        // ignore trailing unpaired key
        int lenEven = p.length - (p.length % 2);
        // search for pair p[i, i + 1] == "e", <Throwable >
        for (int i = 0; i < lenEven; i += 2) {
            // The cast throws ClassCastException if a key position holds a non-String that is not
            // null.
            if (TextUtils.equals((String) p[i], "e")) {
                // Only the value right after an "e" key is checked; an "e" whose value is not a
                // Throwable is passed over and the search goes on.
                Object v = p[i + 1];
                if (v instanceof Throwable) {
                    return (Throwable) v;
                }
            }
        }
        return null;
    }

    /**
     * @param p Parameter list.
     * @return What is being interpreted as a variadic plist. Null if not present.
     */
    private static Object[] plistTail(Object[] p) {
        // ignore trailing unpaired key
        int lenEven = p.length - (p.length % 2);
        Object[] plist;
        // Only an odd-length list has a tail; with 5 items, p[4] is checked and used only if it is
        // an Object[].
        if (lenEven < p.length) {
            Object o = p[lenEven];
            // A last item that is not an array yields null, so it is neither written nor searched.
            plist = o instanceof Object[] ? (Object[]) o : null;
        } else {
            plist = null;
        }
        return plist;
    }

    /**
     * Used for both the main list and the tail; an odd last item is never written here, because
     * format treats it as the tail.
     */
    private static void appendPlistToJson(JSONStringer json, Object[] plist) throws JSONException {
        // ignore trailing unpaired key
        int lenEven = plist.length - (plist.length % 2);
        // write key/value per pair
        for (int i = 0; i < lenEven; i += 2) {
            Object k = plist[i];
            Object v = plist[i + 1];
            // Pairs with a non-String key or a null value are skipped, so null values never appear
            // in the JSON.
            if ((k instanceof String) && v != null) {
                // JSONStringer rejects a NaN or infinite number with JSONException, which format
                // turns into an unchecked exception.
                json.key((String) k).value(v);
            }
        }
    }
}
