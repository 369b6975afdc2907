/*
 * Wraps the Helpshift campaigns inbox. The constructor builds one count listener that forwards
 * each new count to the callbacks. init and resume register that listener with the SDK, while
 * pause and destroy clear it by registering null. No listener is registered before init is called.
 */
package com.nordanix.plugins.acustomersupport;

import android.app.Activity;

import com.nordanix.plugins.acustomersupport.util.Common;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * {@link Campaigns} through the Helpshift SDK's inbox; the inbox count goes to the callbacks
 * while the campaigns are not paused.
 */
public class HelpshiftCampaigns implements Campaigns {
    private final Callable<Activity> mActivityGetter;
    /**
     * Kept in a field so that every resume re-registers the same listener object.
     */
    private final com.helpshift.campaigns.Campaigns.InboxMessagesCountListener mListener;

    /**
     * customerSupport is accepted but not stored.
     */
    public HelpshiftCampaigns(Callable<Activity> activityGetter, CustomerSupport customerSupport,
            final Callbacks callbacks) {
        mActivityGetter = activityGetter;
        mListener = new com.helpshift.campaigns.Campaigns.InboxMessagesCountListener() {
            @Override
            public void onCountChanged(int count) {
                callbacks.onInboxStatusChanged(count);
            }
        };
    }

    /**
     * Until this is called, no count change reaches the callbacks.
     */
    public void init() {
        resume();
    }

    @Override
    public void addProperties(Map<String, ? extends Object> map) {
        com.helpshift.campaigns.Campaigns.addProperties(map);
    }

    @Override
    public int getInboxMessagesCount() {
        // Asks the SDK directly, so this works whether or not the listener is registered.
        return com.helpshift.campaigns.Campaigns.getInboxMessageCount();
    }

    @Override
    public void showInbox() {
        com.helpshift.campaigns.Campaigns.showInbox(Common.call(mActivityGetter));
    }

    @Override
    public void pause() {
        com.helpshift.campaigns.Campaigns.setInboxMessagesCountListener(null);
    }

    @Override
    public void resume() {
        com.helpshift.campaigns.Campaigns.setInboxMessagesCountListener(mListener);
    }

    @Override
    public void destroy() {
        // Same as pause: the listener is cleared and nothing else is released.
        pause();
    }
}
