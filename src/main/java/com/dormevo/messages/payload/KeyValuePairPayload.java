/*
 * Pairs a string key with a value of any type, fixed at construction.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;

/**
 * One key with a free value, sent as telemetry.
 */
public class KeyValuePairPayload implements Serializable {
    private String key;
    /**
     * Declared as Object, so values of any type fit.
     */
    private Object value;

    public KeyValuePairPayload(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
