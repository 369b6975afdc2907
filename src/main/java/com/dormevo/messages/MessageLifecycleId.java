/*
 * A typed wrapper around a flow id string, so it cannot be confused with other string ids.
 */
package com.dormevo.messages;

import com.dormevo.messages.payload.StringValue;

/**
 * Identifies the flow that a message belongs to, such as one purchase.
 */
public class MessageLifecycleId extends StringValue {
    public MessageLifecycleId(String value) {
        super(value);
    }
}
