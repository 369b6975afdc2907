/*
 * An EventBus that does nothing. subscribe, unsubscribe and publish ignore their arguments and
 * return this same bus, so chained calls still work.
 */
package com.nordanix.plugins.gluanalytics.util;

import android.content.Intent;
import android.content.IntentFilter;

public class DummyEventBus implements EventBus {

  public static final EventBus INSTANCE = new DummyEventBus();

  @Override
  public EventBus subscribe(Object key, Subscriber subscriber, IntentFilter filter) {
    return this;
  }

  @Override
  public EventBus unsubscribe(Object key) {
    return this;
  }

  @Override
  public EventBus publish(Intent intent) {
    return this;
  }

}
