/*
 * Stands in for campaigns when support is off. Every call is a no-op and the inbox count is always
 * zero, so callers can use it exactly like the live campaigns.
 */
package com.nordanix.plugins.acustomersupport;

import java.util.Map;

/**
 * Inert {@link Campaigns}: an always empty inbox.
 */
public class DummyCampaigns implements Campaigns {
    @Override
    public void addProperties(Map<String, ? extends Object> map) {
    }

    @Override
    public int getInboxMessagesCount() {
        return 0;
    }

    @Override
    public void showInbox() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
    }
}
