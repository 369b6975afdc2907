/*
 * Builds a key/value payload; an unset key or value arrives as null.
 */
package com.dormevo.messages.payload.builder;

import com.dormevo.messages.payload.KeyValuePairPayload;

/**
 * Builds a key/value telemetry payload; the value may be of any type.
 */
public class KeyValuePairPayloadBuilder {
    private String key;
    private Object value;

    public KeyValuePairPayloadBuilder setKey(String key) {
        this.key = key;
        return this;
    }

    /**
     * Generic only for typing at the call site; T is erased and the value is stored as Object.
     */
    public <T> KeyValuePairPayloadBuilder setValue(T value) {
        this.value = value;
        return this;
    }

    public KeyValuePairPayload build() {
        return new KeyValuePairPayload(key, value);
    }
}
