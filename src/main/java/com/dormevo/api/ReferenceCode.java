/*
 * Wraps a currency or item code string and adds no behaviour beyond StringValue.
 */
package com.dormevo.api;

import com.dormevo.messages.payload.StringValue;

/**
 * Names a currency or item. As a map key it is written with toString(), so that is the bare
 * value.
 */
public class ReferenceCode extends StringValue {
    public ReferenceCode(String value) {
        super(value);
    }
}
