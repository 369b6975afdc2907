/*
 * Builds a KeyValuePairEvent from a KeyValuePairPayload, a header and getId(), storing each
 * through SRMessageBuilder.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.event.KeyValuePairEvent;
import com.dormevo.messages.payload.KeyValuePairPayload;

/**
 * Builds a KeyValuePairEvent. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class KeyValuePairEventBuilder extends SRMessageBuilder<KeyValuePairPayload, KeyValuePairEvent> {
    @Override
    public KeyValuePairEventBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    /**
     * Stores the payload object itself; this builder does not inspect its contents.
     */
    @Override
    public KeyValuePairEventBuilder withPayload(KeyValuePairPayload payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Every call yields a separate event; setting values afterwards leaves earlier events
     * untouched.
     */
    @Override
    public KeyValuePairEvent build() {
        return new KeyValuePairEvent(getId(), getHeader(), getPayload());
    }
}
