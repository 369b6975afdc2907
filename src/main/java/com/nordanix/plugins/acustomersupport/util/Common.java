/*
 * Static helpers used across the plugin: argument checks, exception rethrowing, posting work to
 * the main thread, null-tolerant string building and joining, map lookups and construction, and
 * converting strings to Integer where possible.
 */
package com.nordanix.plugins.acustomersupport.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class Common {
    /**
     * Bound to the main looper at class load, so runOnUIThread always queues work on the UI
     * thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private Common() {
    }

    public static void require(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    public static void require(boolean condition, String message) {
        if (!condition) {
            throw message != null ? new IllegalArgumentException(message) : new IllegalArgumentException();
        }
    }

    /**
     * Declared to return RuntimeException but it always throws, letting callers write "throw
     * propagate(e)" to satisfy the compiler. Errors and RuntimeExceptions are rethrown unchanged,
     * and checked exceptions are wrapped.
     */
    public static RuntimeException propagate(Throwable t) {
        if (t instanceof Error) throw (Error) t;
        if (t instanceof RuntimeException) throw (RuntimeException) t;
        throw new RuntimeException(t);
    }

    /**
     * Always posts, even when called on the main thread, so the runnable runs later rather than
     * inline. Handler.post returns false when the looper is exiting, which becomes an
     * IllegalStateException.
     */
    public static void runOnUIThread(Runnable runnable) {
        require(runnable != null, "runnable == null");
        if (!MAIN_HANDLER.post(runnable)) {
            throw new IllegalStateException("Failed to post runnable");
        }
    }

    public static String str(Object obj) {
        return obj != null ? obj.toString() : "";
    }

    /**
     * Nulls contribute nothing, e.g. str("a", null, 1) gives "a1".
     */
    public static String str(Object... arr) {
        final StringBuilder sb = new StringBuilder();
        for (Object obj : arr) {
            sb.append(str(obj));
        }
        return sb.toString();
    }

    public static <T> T or(T t, T other) {
        return t != null ? t : other;
    }

    public static <T, V> V get(Map<T, V> self, T key) {
        return get(self, key, null);
    }

    /**
     * A key present with a null value returns null, not the default: with {a=null}, get(map, "a",
     * "x") is null, and a missing "b" gives "x". A null map or null key returns def.
     */
    public static <T, V> V get(Map<T, V> self, T key, V def) {
        V result = def;
        if (self != null && key != null) {
            final V tmp = self.get(key);
            if (tmp != null || self.containsKey(key)) {
                result = tmp;
            }
        }
        return result;
    }

    /**
     * A null collection or separator counts as empty and null elements as "", e.g. separator ","
     * over a, null, b gives "a,,b".
     */
    public static <T> String stringJoin(Object separator, Iterable<T> coll) {
        final String result;
        if (coll != null) {
            final StringBuilder sb = new StringBuilder();
            final String separatorStr = separator == null ? "" : separator.toString();
            boolean first = true;
            for (T value : coll) {
                if (!first) {
                    sb.append(separatorStr);
                }
                first = false;
                sb.append(str(value));
            }
            result = sb.toString();
        } else {
            result = "";
        }

        return result;
    }

    @SafeVarargs
    public static <T> String stringJoin(Object separator, T... arr) {
        return stringJoin(separator, Arrays.asList(arr));
    }

    /**
     * Pairs are read as key then value, e.g. mutmap("a", "1", "b", "2") gives {a=1, b=2}. A
     * repeated key keeps its last value, and an odd length throws IllegalArgumentException.
     */
    @SafeVarargs
    public static <T> Map<T, T> mutmap(T... arr) {
        require((arr.length & 1) == 0, "arr.length must be even");
        final Map<T, T> ret = mutmap();
        for (int i = 0; i < arr.length; i += 2) {
            ret.put(arr[i], arr[i + 1]);
        }
        return ret;
    }

    public static <T> T call(Callable<T> func) {
        try {
            return func.call();
        } catch (Exception e) {
            throw propagate(e);
        }
    }

    public static <K, V> Map<K, V> mutmap() {
        return new HashMap<K, V>();
    }

    /**
     * "true" and "false" stay Strings, not Booleans. "12" becomes Integer 12, while "12.5" or
     * "3000000000" fail parseInt and are returned unchanged as Strings.
     */
    public static Object toObject(String str) {
        Object result;
        if (str == null) {
            result = null;
        } else if (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("false")) {
            result = str;
        } else {
            try {
                result = Integer.parseInt(str);
            } catch (NumberFormatException ignored) {
                result = str;
            }
        }
        return result;
    }
}
