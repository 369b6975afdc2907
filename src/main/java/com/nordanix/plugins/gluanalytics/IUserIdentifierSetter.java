/*
 * Receives a user identifier string through its single setter.
 */
package com.nordanix.plugins.gluanalytics;

public interface IUserIdentifierSetter {
  void setUserIdentifier(String userId);
}
