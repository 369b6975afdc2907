/*
 * A static facade over SdkContext. init starts the SDK, and every other method goes through
 * SdkContext.getInstance() to reach its session registry or session manager, so they depend on the
 * state that start leaves behind.
 */
package com.dormevo.api;

import android.content.Context;

import com.dormevo.SdkContext;

import java.util.Locale;

/**
 * Static entry of the SDK: starts it and hands out the pricing sessions.
 */
public final class Pricing {
    private Pricing() {
    }

    public static void init(Context context, Locale locale) {
        SdkContext.start(context, locale);
    }

    public static PricingSession getSession(String userId) {
        return SdkContext.getInstance().sessionRegistry.getSession(userId);
    }

    /**
     * Without a user id this returns the device-wide session, not a user's session.
     */
    public static PricingSession getSession() {
        return SdkContext.getInstance().sessionRegistry.getDeviceSession();
    }

    public static void offScreen(boolean isServiceCall) {
        SdkContext.getInstance().sessionManager.onScreenOff(isServiceCall);
    }
}
