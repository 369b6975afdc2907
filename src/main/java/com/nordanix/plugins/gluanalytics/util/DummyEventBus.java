package com.nordanix.plugins.gluanalytics.util;

import android.content.Intent;
import android.content.IntentFilter;

/**
 * No-op bus; each call returns this so chained calls still work.
 */
public class DummyEventBus implements EventBus {

  public static final EventBus INSTANCE = new DummyEventBus();

  @Override
  public EventBus subscribe(Object subscribeEvent, Subscriber subscriber, IntentFilter filter) {
    return this;
  }

  @Override
  public EventBus unsubscribe(Object unsubscribeEvent) {
    return this;
  }

  @Override
  public EventBus publish(Intent in) {
    return this;
  }

}
