/*
 * The common type of the live Helpshift service and the inert one; isEnabled tells them apart.
 */
package com.nordanix.plugins.acustomersupport;

/**
 * A customer support service; the factory returns a live or an inert one.
 */
public interface CustomerSupport {
    boolean isEnabled();

    /**
     * The game's side of the service.
     */
    public static interface Callbacks {
    }
}
