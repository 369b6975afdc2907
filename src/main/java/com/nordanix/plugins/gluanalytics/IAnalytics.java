/*
 * Contract shared by analytics back ends; an event carries a name, three string fields, two
 * optional Long values and extra JSON data.
 */
package com.nordanix.plugins.gluanalytics;

import java.util.Map;

/**
 * An analytics service: sessions, events and revenue.
 */
public interface IAnalytics {

    void startSession(boolean appStart);

    void stopSession();

    void logEvent(String n, String st1, String st2, String st3, Long v, Long l,
            Map<String, ?> jsonData);

    void trackRevenueInUsd(double usd, String st1, String st2, String st3,
            Map<String, ?> jsonData);
}
