package com.nordanix.plugins.gluanalytics.util;

import android.os.Message;

/**
 * Behaviours respond to {@link Message}s within a {@link BehaviorContext}.
 */
public interface IBehavior {

    /**
     * Handle message.
     * 
     * @param msg Message being sent.
     * @param bc Context of handler chain.
     */
    void handleMessage(final Message msg, final BehaviorContext bc);

}
