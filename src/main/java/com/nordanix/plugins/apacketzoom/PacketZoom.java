/*
 * Lifecycle contract implemented by both objects the factory can return.
 */
package com.nordanix.plugins.apacketzoom;

public interface PacketZoom {
  void init(final String apiKey, final String appId);

  void destroy();

  void resume();

  void pause();

  boolean isEnabled();
}
