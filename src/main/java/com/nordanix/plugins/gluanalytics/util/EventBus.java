package com.nordanix.plugins.gluanalytics.util;

import android.content.Intent;
import android.content.IntentFilter;

/**
 * Returning the bus from each call lets subscribe, unsubscribe and publish be chained; a null
 * argument is ignored by the shown implementation, not rejected.
 */
public interface EventBus {

    /**
     * Adds a subscriber to the event bus. Subscribers are stored using weak references.
     * 
     * @param key - The key for the subscriber. Used to maintain a weak reference
     * @param subscriber - The subscriber to store.
     * @param filter - An intent filter to subscribe.
     */
    EventBus subscribe(Object key, Subscriber subscriber, IntentFilter filter);

    /**
     * Unsubscribe from event bus
     * 
     * @param key - The key used to subscribe
     */
    EventBus unsubscribe(Object key);

    /**
     * Publishes an intent to the bus
     * 
     * @param intent - the intent to publish
     */
    EventBus publish(Intent intent);

}
