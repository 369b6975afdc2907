/*
 * Contract for a campaigns inbox: pushing properties, counting and showing inbox messages,
 * lifecycle calls, and a callback for count changes.
 */
package com.nordanix.plugins.acustomersupport;

import java.util.Map;

public interface Campaigns {
    void addProperties(Map<String, ? extends Object> map);
    int getInboxMessagesCount();
    void showInbox();
    void pause();
    void resume();
    void destroy();

    public static interface Callbacks {
        void onInboxStatusChanged(int count);
    }
}
