/*
 * Delivers intents through the support LocalBroadcastManager, so they reach only receivers
 * registered in the same process.
 */
package com.velraria;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class LocalBroadcastSender implements BroadcastSender {
    private final LocalBroadcastManager broadcastManager;

    public LocalBroadcastSender(Context context) {

        this.broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    @Override public void send(Intent intent) {
        // A null intent is dropped silently rather than passed on.
        if (intent != null) {
            broadcastManager.sendBroadcast(intent);
        }
    }
}
