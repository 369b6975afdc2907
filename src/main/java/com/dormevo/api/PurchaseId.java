/*
 * Wraps a purchase's id string. Equality and printing come from StringValue.
 */
package com.dormevo.api;

import com.dormevo.messages.payload.StringValue;

/**
 * Identifies one purchase; a map key of the pending purchases.
 */
public class PurchaseId extends StringValue {
    public PurchaseId(String value) {
        super(value);
    }
}
