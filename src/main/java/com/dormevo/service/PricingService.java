/*
 * Runs the SDK's pricing commands as a started Android service. Each start intent carries a
 * "command" extra, and the work is handed to the shared purchase state in
 * PurchaseStateHolder.state. "prefetchSkuDetails" passes only the "skuList" extra on, while every
 * other command goes to the delivery handler with the whole intent.
 */
package com.dormevo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dormevo.PurchaseStateHolder;

import java.util.ArrayList;

/**
 * The SDK's Android service: fetches the Play Store prices of the SKUs it is given
 * ("prefetchSkuDetails" with "skuList") and handles the game's "deliveryComplete" of a purchase.
 */
public class PricingService extends Service {
    public static final String cacheHandlerId = "skuDetailsCache";

    public static Intent createIntent(Context context, String handlerId) {
        return new Intent(context, PricingService.class).putExtra("handlerId", handlerId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start with no intent or command, or one that arrives while PurchaseStateHolder.state
        // is null, is dropped rather than queued.
        if (intent != null && intent.getStringExtra("command") != null && PurchaseStateHolder.state != null) {
            if ("prefetchSkuDetails".equals(intent.getStringExtra("command"))) {
                ArrayList<String> skus = intent.getStringArrayListExtra("skuList");
                PurchaseStateHolder.state.prefetchSkuDetails(this, skus);
            } else {
                PurchaseStateHolder.state.deliveryHandler(this).receiveIntent(intent);
            }
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service with
        // a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This is a start-only service, so binding is refused.
        return null;
    }
}
