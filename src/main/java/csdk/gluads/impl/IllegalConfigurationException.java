/*
 * Unchecked exception for illegal configuration, built with or without a message.
 */
package csdk.gluads.impl;

/**
 * Thrown when configuration is illegal.
 *
 */
public class IllegalConfigurationException extends RuntimeException {

  public IllegalConfigurationException() {
    super();
  }

  public IllegalConfigurationException(String message) {
    super(message);
  }
}
