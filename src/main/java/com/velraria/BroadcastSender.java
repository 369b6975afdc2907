/*
 * Abstraction for sending an Intent as a broadcast, so callers do not depend on one delivery
 * mechanism.
 */
package com.velraria;

import android.content.Intent;

public interface BroadcastSender {
    void send(Intent intent);
}
