/*
 * Routes intents between in-process subscribers through the support library's
 * LocalBroadcastManager. subscribe wraps each subscriber in a SubscriberAdapter receiver, records
 * it under its key in an immutable State snapshot, and registers the receiver with the filter.
 * unsubscribe swaps in a snapshot without the key and unregisters the receiver, while publish just
 * sends the broadcast. Snapshots are replaced only while holding mStateLock, and manager calls run
 * outside it. The shared instance must be created through getInstance(Context) before the
 * no-argument getInstance is used.
 */
package com.nordanix.plugins.gluanalytics.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.nordanix.plugins.gluanalytics.util.log.YLogger;
import com.nordanix.plugins.gluanalytics.util.log.YLoggerFactory;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A {@link EventBus} implementation based on {@link LocalBroadcastManager}.
 */
public class LocalBroadcastManagerEventBus implements EventBus {

    /**
     * Lazily created singleton; volatile so the unlocked null check in getInstance sees a fully
     * built instance.
     */
    private static volatile EventBus sInstance;
    private static final Object INSTANCE_LOCK = new Object();

    private final Object mStateLock = new Object();
    private final LocalBroadcastManager mLbm;
    /**
     * Never changed in place: subscribe and unsubscribe build a new State and replace this
     * reference under mStateLock.
     */
    private State mState;
    
    private LocalBroadcastManagerEventBus(Context context) {
        mLbm = LocalBroadcastManager.getInstance(context);
        mState = new State();
    }

    @Override
    public EventBus subscribe(Object key, Subscriber subscriber, IntentFilter filter) {
        if (key != null && subscriber != null && filter != null) {
            final BroadcastReceiver br;
            synchronized (mStateLock) {
                // An existing key keeps its original receiver and subscriber, so a second
                // subscribe with another filter adds that filter to the same receiver instead of
                // creating a new one.
                final SubscriberData subscriberData = mState.subscribers.get(key);
                if (subscriberData == null) {
                    br = new SubscriberAdapter(key, subscriber);
                    mState = mState.subscribe(key, subscriber, br);
                } else {
                    br = subscriberData.broadcastReceiver;
                }
            }
            // Registration runs outside the lock; a null key, subscriber or filter skips
            // everything and just returns this.
            mLbm.registerReceiver(br, filter);
        }
        return this;
    }

    @Override
    public EventBus unsubscribe(Object key) {
        if (key != null) {
            final Map<Object, SubscriberData> subscribers;
            synchronized (mStateLock) {
                // The old snapshot is captured before the swap so its entry, which the new
                // snapshot no longer holds, can still be looked up below.
                subscribers = mState.subscribers;
                mState = mState.unsubscribe(key);
            }
            final SubscriberData subscriberData = subscribers.get(key);
            if (subscriberData != null) {
                // Unregistering the receiver removes it for every filter it was registered with.
                doUnsubscribe(subscriberData.broadcastReceiver);
            }
        }
        return this;
    }

    @Override
    public EventBus publish(Intent intent) {
        if (intent != null) {
            mLbm.sendBroadcast(intent);
        }
        return this;
    }

    /**
     * Unregisters the receiver from the broadcast manager.
     * 
     * @param broadcastReceiver - the broadcast receiver that was subscribed.
     */
    private void doUnsubscribe(BroadcastReceiver broadcastReceiver) {
        mLbm.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Only the first call's context is used; later contexts are ignored once the instance exists.
     */
    public static EventBus getInstance(Context context) {
        Common.require(context != null, "context == null");
        if (sInstance == null) {
            synchronized (INSTANCE_LOCK) {
                if (sInstance == null) {
                    sInstance = new LocalBroadcastManagerEventBus(context);
                }
            }
        }
        return sInstance;
    }

    public static boolean isSupported() {
        boolean ret = false;
        try {
            // Medium weight hammer to check to see if this functionality is supported
            LocalBroadcastManager.class.getName();
            ret = true;
        } catch (NoClassDefFoundError e) {
            // LocalBroadcastManager doesn't exist, try to continue
        }
        return ret;
    }

    /**
     * Throws IllegalStateException until getInstance(Context) has been called at least once.
     */
    public static EventBus getInstance() {
        final EventBus ret = sInstance;
        if (ret == null) {
            throw new IllegalStateException("Not configured");
        }
        return ret;
    }

    /**
     * Holds key and subscriber only weakly, so the registered receiver does not keep either of
     * them alive.
     */
    private class SubscriberAdapter extends BroadcastReceiver {

        private final YLogger mLog = YLoggerFactory.getLogger(getClass());

        private final Reference<Object> mKey;
        private final Reference<Subscriber> mSubscriber;

        public SubscriberAdapter(Object key, Subscriber subscriber) {
            mKey = new WeakReference<Object>(key);
            mSubscriber = new WeakReference<Subscriber>(subscriber);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final Subscriber sub = mSubscriber.get();
            // Once either referent has been collected, the next matching broadcast unregisters
            // this receiver instead of delivering it.
            if (sub == null || mKey.get() == null) {
                mLog.d("GC", null, null, "v", this, "m", "Key has been garbage collected");
                doUnsubscribe(this);
            } else {
                sub.onReceive(context, intent);
            }
        }
    }

    private static class SubscriberData {

        public final Subscriber subscriber;
        public final BroadcastReceiver broadcastReceiver;

        public SubscriberData(Subscriber subscriber, BroadcastReceiver broadcastReceiver) {
            this.subscriber = subscriber;
            this.broadcastReceiver = broadcastReceiver;
        }
    }

    /**
     * Copy-on-write snapshot whose WeakHashMap holds keys weakly, so entries also drop out when a
     * key is collected.
     */
    private static class State {
        
        public final Map<Object, SubscriberData> subscribers;
        
        public State() {
            subscribers = new WeakHashMap<Object, LocalBroadcastManagerEventBus.SubscriberData>();
        }
        
        private State(Map<Object, SubscriberData> subscribers) {
            this.subscribers = subscribers;
        }
        
        public State subscribe(Object key, Subscriber subscriber, BroadcastReceiver receiver) {
            final Map<Object, SubscriberData> newSubscribers = cloneSubscribers();
            newSubscribers.put(key, new SubscriberData(subscriber, receiver));
            return new State(newSubscribers);
        }
        
        public State unsubscribe(Object key) {
            State newState = this;
            // A key that is not present returns this same snapshot without copying.
            if (subscribers.containsKey(key)) {
                final Map<Object, SubscriberData> recs = cloneSubscribers();
                recs.remove(key);
                newState = new State(recs);
            }
            return newState;
        }
        
        private Map<Object, SubscriberData> cloneSubscribers() {
            return new WeakHashMap<Object, LocalBroadcastManagerEventBus.SubscriberData>(subscribers);
        }
    }
}
