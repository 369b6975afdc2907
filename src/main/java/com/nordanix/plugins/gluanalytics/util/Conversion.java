/*
 * Converts between dollar amounts and whole cents.
 */
package com.nordanix.plugins.gluanalytics.util;

public class Conversion {

  /**
   * Rounds to the nearest cent, so 0.99 gives 99 although 0.99 * 100 is 98.99999.
   */
  public static long usdToCents(double usd) {
    return Math.round(usd * 100);
  }

  /**
   * For example, 199 gives 1.99.
   */
  public static double centsToUsd(long cents) {
    return cents / 100.0;
  }
}
