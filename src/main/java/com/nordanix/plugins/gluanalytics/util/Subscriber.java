package com.nordanix.plugins.gluanalytics.util;

import android.content.Context;
import android.content.Intent;

/**
 * Receiver to accept Intents from the EventBus.
 */
public interface Subscriber {

    /**
     * This method is called when the BroadcastReceiver is receiving an Intent broadcast.
     */
    public void onReceive(Context context, Intent intent);
}
