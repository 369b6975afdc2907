/*
 * Wraps the server-assigned identity string. All behaviour comes from StringValue.
 */
package com.dormevo.messages;

import com.dormevo.messages.payload.StringValue;

/**
 * An identity that the server assigns to the device.
 */
public class AssignedIdentity extends StringValue {
    public AssignedIdentity(String value) {
        super(value);
    }
}
