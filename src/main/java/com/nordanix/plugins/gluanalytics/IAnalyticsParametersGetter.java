/*
 * Supplies the analytics application name, environment and device identifier.
 */
package com.nordanix.plugins.gluanalytics;

public interface IAnalyticsParametersGetter {
  String getAnalyticsApplicationName();
  String getAnalyticsEnvironment();
  String getAnalyticsDeviceIdentifier();
}
