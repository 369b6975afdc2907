/*
 * Static helpers for the plugin. They cover argument checks that throw IllegalArgumentException,
 * rethrowing checked exceptions as unchecked ones, posting work to the main thread, null-tolerant
 * string and map access, and building a HashMap from alternating keys and values.
 */
package com.nordanix.plugins.apacketzoom.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class Common {
  /**
   * Bound to the main looper when the class loads, so runOnUIThread can be called from any thread.
   */
  private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

  private Common() {

  }

  public static void require(boolean requirement) {
    if (!requirement) {
      throw new IllegalArgumentException();
    }
  }

  public static void require(boolean requirement, String message) {
    if (!requirement) {
      if (message != null) {
        throw new IllegalArgumentException(message);
      } else {
        throw new IllegalArgumentException();
      }
    }
  }

  /**
   * Declared to return RuntimeException so callers can write "throw propagate(e)", but it always
   * throws itself. Errors and runtime exceptions are rethrown unchanged; anything else is wrapped
   * in a RuntimeException.
   */
  public static RuntimeException propagate(Throwable throwable) {
    if (throwable instanceof Error) {
      throw (Error)throwable;
    } else if (throwable instanceof RuntimeException) {
      throw (RuntimeException)throwable;
    } else {
      throw new RuntimeException(throwable);
    }
  }

  public static void runOnUIThread(Runnable runnable) {
    require(runnable != null, "runnable == null");
    // post returns false when the runnable cannot be queued. That case throws instead of silently
    // dropping the runnable.
    if (!MAIN_HANDLER.post(runnable)) {
      throw new IllegalStateException("Failed to post runnable");
    }
  }

  public static String str(Object obj) {
    // Null becomes an empty string, so str("a", null, 1) gives "a1".
    return obj != null ? obj.toString() : "";
  }

  public static String str(Object... objs) {
    final StringBuilder buf = new StringBuilder();
    for (Object obj : objs) {
      buf.append(str(obj));
    }
    return buf.toString();
  }

  public static <T> T or(T a, T b) {
    return a == null ? b : a;
  }

  public static <T, V> V get(Map<T, V> map, T key) {
    return get(map, key, null);
  }

  public static <T, V> V get(Map<T, V> map, T key, V defaultValue) {
    if (map != null && key != null) {
      final V ret = map.get(key);
      // containsKey separates a key mapped to null, which returns null, from an absent key, which
      // returns the default.
      return (ret != null || map.containsKey(key)) ? ret : defaultValue;
    } else {
      return defaultValue;
    }
  }

  public static <T> String stringJoin(Object sep, Iterable<T> coll) {
    if (coll != null) {
      final StringBuilder buf = new StringBuilder();
      boolean first = true;
      final String strSep = str(sep);

      for (T item : coll) {
        // The separator goes before every item except the first. Joining [a, null, b] with ","
        // gives "a,,b".
        if (!first) buf.append(strSep);
        first = false;
        buf.append(str(item));
      }

      return buf.toString();
    } else {
      return "";
    }
  }

  @SafeVarargs
  public static <T> String stringJoin(Object sep, T... arr) {
    return stringJoin(sep, Arrays.asList(arr));
  }

  @SafeVarargs
  public static <T> Map<T, T> mutmap(T... arr) {
    // Even length ensures every key has a value: ("a","1","b","2") maps a to 1 and b to 2. A
    // repeated key keeps its last value.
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
    return new HashMap<>();
  }

  public static Object toObject(String str) {
    if (str == null) {
      return null;
    } else if (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("false")) {
      return str;
    } else {
      try {
        return Integer.parseInt(str);
      } catch (NumberFormatException ignored) {
        return str;
      }
    }
  }
}
