/*
 * Small static helpers shared by the other classes. They cover null-tolerant map lookup, joining
 * values into a string, unchecked rethrow of checked exceptions, argument checks and posting work
 * to the main thread. propagate and closeUnchecked let checked IOExceptions, JSON errors and
 * package lookup errors surface as runtime exceptions throughout.
 */
package com.velraria;

import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import rx.exceptions.Exceptions;

public class CoreUtils {

    public static <K, V> V getValue(Map<K, V> map, K key) {
        return getValueOrDefault(map, key, null);
    }

    public static <K, V> V getValueOrDefault(Map<K, V> map, K key, V defValue) {
        // A null map or null key returns defValue without touching the map.
        V result = defValue;
        if (map != null) {
            if (key != null) {
                result = map.get(key);
                // containsKey separates a key mapped to null from a missing key. With map {k=null}
                // and default "d", key k gives null, while an absent key gives "d".
                if (result == null && !map.containsKey(key)) {
                    result = defValue;
                }
            }
        }
        return result;
    }

    public static RuntimeException propagate(Throwable th) {
        // Always ends by throwing. The RuntimeException return type only lets callers write "throw
        // propagate(e)" so the compiler sees that path end.
        throw Exceptions.propagate(th);
    }

    public static String toStringOrEmpty(Object o) {
        return o != null ? o.toString() : "";
    }

    public static String joinIterable(Object delimiter, Iterable<?> iterable) {
        // A null iterable gives "", and a null delimiter or null element is written as "". Joining
        // with "," over "a", null, 3 therefore yields "a,,3".
        String result = "";
        if (iterable != null) {
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            String delimiterStr = toStringOrEmpty(delimiter);
            for (Object o : iterable) {
                if (!first) {
                    sb.append(delimiterStr);
                } else {
                    first = false;
                }
                sb.append(toStringOrEmpty(o));
            }
            result = sb.toString();
        }
        return result;
    }

    @SafeVarargs
    public static <T> String joinVarargs(Object delimiter, T... varargs) {
        return joinIterable(delimiter, Arrays.asList(varargs));
    }

    public static <K, V> Map<K, V> newHashMap() {
        return new HashMap<>();
    }

    public static void closeUnchecked(Closeable c) {
        // A null argument is ignored; a failing close surfaces as an unchecked exception through
        // propagate.
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                throw propagate(e);
            }
        }
    }

    public static void runOnMainThread(Runnable r) {
        checkArgument(r != null, "runnable == null");
        // The runnable is always queued on the main looper, even when called from the main thread,
        // so it runs later and never inline.
        postToMainHandler(r);
    }

    public static void checkArgument(boolean expression, String msg) {
        if (!expression) {
            throw msg != null ? new IllegalArgumentException(msg) : new IllegalArgumentException();
        }
    }

    private static void postToMainHandler(java.lang.Runnable r) {
        final Handler h = new Handler(Looper.getMainLooper());
        // post returns false when the main looper is quitting; that is turned into an
        // IllegalStateException instead of silently dropping r.
        if (!h.post(r)) {
            throw new IllegalStateException("Failed to post runnable");
        }
    }
}
