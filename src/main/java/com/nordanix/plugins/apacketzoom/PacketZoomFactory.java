/*
 * Chooses which PacketZoom to hand out, based on a property map. It returns an initialized
 * PacketZoomImpl when both APZ_PACKET_ZOOM_API_KEY and APZ_PACKET_ZOOM_APP_ID are non-empty on Ice
 * Cream Sandwich or later; otherwise it returns a DummyPacketZoom. The constructor calls the
 * activity getter once, so a failing getter surfaces there. The same getter is passed to every
 * PacketZoomImpl.
 */
package com.nordanix.plugins.apacketzoom;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nordanix.plugins.apacketzoom.util.Common;

import java.util.Map;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketZoomFactory {
  private final Logger mLog = LoggerFactory.getLogger("com.nordanix.plugins.apacketzoom.PacketZoomFactory");
  /**
   * Evaluated once per factory. Below API 14, every object this factory creates is the dummy.
   */
  private final boolean mSdkEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
  private final Callable<Activity> mActivityGetter;
  private final Context mContext;

  public PacketZoomFactory(Callable<Activity> activityGetter) {
    Common.require(activityGetter != null, "activityGetter == null");
    mActivityGetter = activityGetter;
    mContext = Common.call(mActivityGetter);
    mLog.info("APacketZoom Version: {}", BuildConfig.VERSION_NAME);
  }

  public PacketZoom createPacketZoom(Map<String, String> properties) {
    Common.require(properties != null, "properties == null");

    final String apiKey = properties.get("APZ_PACKET_ZOOM_API_KEY");
    final String appId = properties.get("APZ_PACKET_ZOOM_APP_ID");

    final PacketZoom ret;

    // TextUtils.isEmpty treats null and "" alike, so a missing key and an empty value both select
    // the dummy.
    if (!mSdkEnabled ||
        TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(appId)) {
      ret = new DummyPacketZoom();
    } else {
      ret = new PacketZoomImpl(mActivityGetter);
      ret.init(apiKey, appId);
    }

    return ret;
  }
}
