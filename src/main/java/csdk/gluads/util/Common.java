/*
 * Static helpers whose only shared state is one main-looper Handler. require and propagate turn
 * bad input and checked exceptions into unchecked ones, and call runs a Callable through
 * propagate. get reads maps with a fallback, and runOnUIThread posts work to the main thread.
 */
package csdk.gluads.util;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Small shared helpers for argument checks, exception rethrowing, maps and the UI thread.
 */
public class Common {
    /**
     * Created when the class first loads and bound to the main looper, whatever thread does the
     * loading.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void require(boolean condition, String message) {
        if (!condition) {
            // A null message gives an exception with no message text.
            throw message != null ? new IllegalArgumentException(message) : new IllegalArgumentException();
        }
    }

    /**
     * Always throws: Errors and RuntimeExceptions as they are, checked exceptions wrapped. The
     * return type lets callers write "throw propagate(e)".
     */
    public static RuntimeException propagate(Throwable t) {
        if (t instanceof Error) {
            throw (Error) t;
        } else if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        }
        // Only checked exceptions reach this line; they are wrapped with the original as the
        // cause.
        throw new RuntimeException(t);
    }

    public static String emptyToNull(String in) {
        // An empty string "" becomes null; null and any non-empty string are returned unchanged.
        return in != null && in.isEmpty() ? null : in;
    }

    public static <T> T call(Callable<T> callable) {
        try {
            return callable.call();
        } catch (Exception e) {
            // Unchecked exceptions leave as they are, and checked ones are wrapped.
            throw propagate(e);
        }
    }

    public static <K, V> Map<K, V> createMap() {
        // Returns a new, empty HashMap on every call.
        return new HashMap<K, V>();
    }

    /**
     * Always posts to the main looper, even from the UI thread, so posted work runs in order.
     */
    public static void runOnUIThread(Runnable runnable) {
        require(runnable != null, "runnable == null");
        // post returns false when the main looper is quitting. The runnable then never runs, so
        // the failure is raised as an exception.
        if (!sMainHandler.post(runnable)) {
            throw new IllegalStateException("Failed to post runnable");
        }
    }

    public static <T> T get(Map<?, ?> map, Object key) {
        return get(map, key, null);
    }

    /**
     * The value under key, or def when the map is null or holds no value for it.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Map<?, ?> map, Object key, T def) {
        final Object value = map != null ? map.get(key) : null;
        // A stored null and a missing key both give def. Because the cast is unchecked, a wrong
        // type fails with ClassCastException at the caller's use of the value.
        return value != null ? (T) value : def;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static String uuid() {
        return UUID.randomUUID().toString();
    }
}
