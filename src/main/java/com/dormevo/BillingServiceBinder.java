/*
 * Binds the Play Store billing service through an explicit intent and unbinds it, tolerating a
 * connection that was never bound.
 */
package com.dormevo;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * Binds and unbinds the Play Store's billing service.
 */
public final class BillingServiceBinder {
    private final Context context;

    public BillingServiceBinder(Context context) {
        this.context = context;
    }

    boolean bind(ServiceConnection connection) {
        // setPackage pins the intent to the Play Store's package alone.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    void unbind(ServiceConnection connection) {
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException e) {
            DiagnosticsLogger.logDebug(LogTags.TAG, "Billing service was not bound");
        }
    }
}
