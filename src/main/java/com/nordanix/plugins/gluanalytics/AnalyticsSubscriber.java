/*
 * Bridges event-bus intents to an IAnalytics. subscribe builds an IntentFilter holding the
 * log-event action, the revenue action or both, registers a new instance under the given key, and
 * returns it. onReceive routes each intent by its action to logEvent or trackRevenue. These read
 * fixed extra keys and call the matching IAnalytics method. A RuntimeException during handling is
 * logged rather than thrown back to the bus.
 */
package com.nordanix.plugins.gluanalytics;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.nordanix.plugins.gluanalytics.util.CollectionUtil;
import com.nordanix.plugins.gluanalytics.util.EventBus;
import com.nordanix.plugins.gluanalytics.util.Subscriber;
import com.nordanix.plugins.gluanalytics.util.log.YLogger;
import com.nordanix.plugins.gluanalytics.util.log.YLoggerFactory;
import com.nordanix.plugins.gluanalytics.util.log.YLoggers;

/**
 * Receives analytics intents from the event bus and forwards them to an {@link IAnalytics}.
 */
public class AnalyticsSubscriber implements Subscriber {

    private static final String ACTION_LOG_EVENT = "com.nordanix.intent.action.LOG_EVENT";
    private static final String ACTION_TRACK_REVENUE = "com.nordanix.intent.action.TRACK_REVENUE";

    private final YLogger mLog = YLoggerFactory.getLogger(getClass());
    private final IAnalytics mAnalytics;

    private AnalyticsSubscriber(IAnalytics analytics) {
        mAnalytics = analytics;
    }

    /**
     * Default form, which subscribes to both actions.
     */
    public static Subscriber subscribe(EventBus eventBus, Object key, IAnalytics analytics) {
        return subscribe(eventBus, key, analytics, true, true);
    }

    /**
     * The flags decide which of the two action strings go into the filter passed to
     * eventBus.subscribe.
     */
    public static Subscriber subscribe(EventBus eventBus, Object key, IAnalytics analytics, boolean logEvents, boolean trackRevenue) {
        IntentFilter filter = new IntentFilter();
        if (logEvents) {
            filter.addAction(ACTION_LOG_EVENT);
        }
        if (trackRevenue) {
            filter.addAction(ACTION_TRACK_REVENUE);
        }

        Subscriber ret = new AnalyticsSubscriber(analytics);
        eventBus.subscribe(key, ret, filter);
        return ret;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if (ACTION_LOG_EVENT.equals(action)) {
                logEvent(intent);
            } else if (ACTION_TRACK_REVENUE.equals(action)) {
                trackRevenue(intent);
            } else {
                // We shouldn't have subscribed to this event :S
                mLog.w("ANALYTICS", "BROADCAST", "ERROR",
                        "m", "unsupported-action",
                        "v", action);
            }
        } catch (RuntimeException e) {
            YLoggers.error(mLog, e, "ANALYTICS", "BROADCAST",
                    "m", "failed-to-handle-intent",
                    "v", intent);
        }
    }

    /**
     * Returns the extra as a Number, or defaultValue when the key is absent or maps to null. An
     * extra of any other type throws ClassCastException, which onReceive catches and logs.
     */
    private static Number getNumber(Bundle bundle, String key, Number defaultValue) {
        Object v = bundle.get(key);
        if (v != null) {
            v = (Number) v;
        } else {
            v = defaultValue;
        }
        return (Number) v;
    }

    private void logEvent(Intent intent) {
        Bundle extras = intent.getExtras();
        String name = intent.getStringExtra("n");
        String st1 = intent.getStringExtra("st1");
        String st2 = intent.getStringExtra("st2");
        String st3 = intent.getStringExtra("st3");
        Number valueNumber = getNumber(extras, "v", null);
        Number countNumber = getNumber(extras, "l", null);

        // Any Number subtype is narrowed with longValue, so a double 2.9 becomes 2; an absent v or
        // l stays null rather than 0.
        Long value = valueNumber != null ? valueNumber.longValue() : null;
        Long count = countNumber != null ? countNumber.longValue() : null;

        Bundle data = intent.getBundleExtra("data");

        // Extras n, st1, st2, st3, v and l map in order onto the name, the three subtypes, the
        // value and the count, and the data bundle is turned into a map.
        mAnalytics.logEvent(name, st1, st2, st3, value, count, CollectionUtil.toMap(data));
    }

    private void trackRevenue(Intent intent) {
        // A missing price-usd extra defaults to 0.0, so the revenue is still reported, at zero.
        double price = getNumber(intent.getExtras(), "price-usd", 0.0).doubleValue();
        String st1 = intent.getStringExtra("st1");
        String st2 = intent.getStringExtra("st2");
        String st3 = intent.getStringExtra("st3");

        Bundle data = intent.getBundleExtra("data");

        mAnalytics.trackRevenueInUsd(price, st1, st2, st3, CollectionUtil.toMap(data));
    }
}
