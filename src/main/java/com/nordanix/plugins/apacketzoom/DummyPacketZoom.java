/*
 * Null-object PacketZoom whose lifecycle methods do nothing, so a caller can call init, pause,
 * resume and destroy without checks and use isEnabled to branch.
 */
package com.nordanix.plugins.apacketzoom;

/**
 * Inert {@link PacketZoom}: used when the key or app id is missing or the device is too old; every
 * call does nothing and isEnabled reports false.
 */
public class DummyPacketZoom implements PacketZoom {
  @Override
  public void init(final String apiKey, final String appId) {
  }

  @Override
  public void destroy() {
  }

  @Override
  public void resume() {
  }

  @Override
  public void pause() {
  }

  @Override
  public boolean isEnabled() {
    return false;
  }
}
