/*
 * Thin handle returned to Unity that forwards each lifecycle call and isEnabled to the wrapped
 * PacketZoom. It does not expose init.
 */
package com.nordanix.plugins.apacketzoom;

public class UnityPacketZoom {
  private PacketZoom mPacketZoom;

  public UnityPacketZoom(PacketZoom packetZoom) {
    mPacketZoom = packetZoom;
  }

  public void destroy() {
    mPacketZoom.destroy();
  }

  public void resume() {
    mPacketZoom.resume();
  }

  public void pause() {
    mPacketZoom.pause();
  }

  public boolean isEnabled() {
    return mPacketZoom.isEnabled();
  }
}
