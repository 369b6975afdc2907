/*
 * Wraps the PacketZoom client. init hands the application context, app id and key to
 * PacketZoomClient.init; destroy, resume and pause only write trace logs, and isEnabled always
 * returns true.
 */
package com.nordanix.plugins.apacketzoom;

import android.app.Activity;
import android.content.Context;

import com.nordanix.plugins.apacketzoom.util.Common;
import com.packetzoom.speed.PacketZoomClient;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketZoomImpl implements PacketZoom {
  private final Logger mLog = LoggerFactory.getLogger(getClass());
  private final Callable<Activity> mActivityGetter;
  private final Context mContext;

  public PacketZoomImpl(Callable<Activity> activityGetter) {
    mLog.trace("ctor({})", activityGetter);
    Common.require(activityGetter != null, "activityGetter == null");
    mActivityGetter = activityGetter;
    // Keeps the application context rather than the activity itself. Any exception from the getter
    // reaches the caller as an unchecked exception.
    mContext = Common.call(mActivityGetter).getApplicationContext();
  }

  @Override
  public void init(final String apiKey, final String appId) {
    Common.require(apiKey != null, "apiKey == null");
    Common.require(appId != null, "appId == null");

    // Argument order differs from this method's own: app id comes before the key.
    PacketZoomClient.init(mContext, appId, apiKey);
  }

  @Override
  public void destroy() {
    mLog.trace("destroy()");
  }

  @Override
  public void resume() {
    mLog.trace("resume()");
  }

  @Override
  public void pause() {
    mLog.trace("pause()");
  }

  @Override
  public boolean isEnabled() {
    return true;
  }
}
