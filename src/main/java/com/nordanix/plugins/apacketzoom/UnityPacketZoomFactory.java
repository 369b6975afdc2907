/*
 * Entry point for Unity. It builds a PacketZoomFactory whose activity getter reads
 * UnityPlayer.currentActivity, and turns a flat string array into the property map.
 */
package com.nordanix.plugins.apacketzoom;

import android.app.Activity;

import com.nordanix.plugins.apacketzoom.util.Common;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;

public class UnityPacketZoomFactory {
  private PacketZoom packetZoom;

  private final PacketZoomFactory mFactory;

  public UnityPacketZoomFactory() {
    mFactory = new PacketZoomFactory(new Callable<Activity>() {
      @Override
      public Activity call() throws Exception {
        final Activity ret = UnityPlayer.currentActivity;
        // Throwing here makes the factory constructor fail immediately when Unity has no current
        // activity.
        if (ret == null) {
          throw new IllegalStateException("Unity activity is dead");
        }
        return ret;
      }
    });
  }

  /**
   * properties alternates keys and values, e.g. {"APZ_PACKET_ZOOM_API_KEY", k,
   * "APZ_PACKET_ZOOM_APP_ID", id}. An odd length throws IllegalArgumentException.
   */
  public UnityPacketZoom createPacketZoom(String[] properties) {
    packetZoom = mFactory.createPacketZoom(Common.mutmap(properties));
    return new UnityPacketZoom(packetZoom);
  }
}
