/*
 * Reports support as disabled and does nothing else; isEnabled is its only member.
 */
package com.nordanix.plugins.acustomersupport;

/**
 * Inert {@link CustomerSupport}, used when the Helpshift keys are missing or the device is too old.
 */
public class DummyCustomerSupport implements CustomerSupport {
    @Override
    public boolean isEnabled() {
        return false;
    }
}
