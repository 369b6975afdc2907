// Stand-in for the Facebook SDK 4.x (Facebook's SDK and its sign-in and Graph services can't be had here).
// Events are logged here instead of being sent to Facebook.
package com.facebook.appevents;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final Logger sLog = LoggerFactory.getLogger(AppEventsLogger.class);

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        sLog.info("fb_mobile_purchase {} {}", purchaseAmount, currency.getCurrencyCode());
    }
}
