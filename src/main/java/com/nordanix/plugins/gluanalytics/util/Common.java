/*
 * Small static helpers shared across the plugin: argument checks, exception rethrowing, string and
 * byte formatting, null defaults and background loopers.
 */
package com.nordanix.plugins.gluanalytics.util;

import android.os.HandlerThread;
import android.os.Looper;

public class Common {
  public static void require(boolean condition) {
    if (!condition) {
      throw new IllegalArgumentException();
    }
  }

  public static void require(boolean condition, String message) {
    if (!condition) {
      throw message != null
            ? new IllegalArgumentException(message)
            : new IllegalArgumentException();
    }
  }

  /**
   * Never returns normally. Errors and RuntimeExceptions are rethrown as they are, and checked
   * exceptions are wrapped. The return type lets callers write throw Common.propagate(e), so the
   * compiler sees that branch end.
   */
  public static RuntimeException propagate(Throwable t) {
    if (t instanceof Error) {
      throw (Error) t;
    } else if (t instanceof RuntimeException) {
      throw (RuntimeException) t;
    }
    throw new RuntimeException(t);
  }

  /**
   * Turns "" into null and returns any other value, null included, unchanged.
   */
  public static String emptyToNull(String in) {
    if (in != null && in.length() <= 0) {
      in = null;
    }
    return in;
  }

  public static String printBytes(byte[] bytes, int start, int end) {
    StringBuilder sb = new StringBuilder();
    // end is an end index, not a count, so a non-zero start prints end minus start
    // bytes.
    for (int i = start; i < end; i++) {
      String newbyte = String.format("%02x", bytes[i]);
      sb.append(newbyte);
    }
    return sb.toString();
  }

  /**
   * Returns {@code v} if it is not null else returns {@code def}
   */
  public static <T> T or(T v, T def) {
    return v == null
           ? def
           : v;
  }

  public static Looper createLooper() {
    return createLooper("looper");
  }

  public static Looper createLooper(String name) {
    // Each call starts a new thread that keeps running until its looper is quit. getLooper waits
    // until the thread has prepared that looper.
    HandlerThread thread = new HandlerThread(name);
    thread.start();
    return thread.getLooper();
  }
}
