/*
 * Collects a header and String payload, then builds an AckEvent from them plus getId().
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.event.AckEvent;

/**
 * Builds a AckEvent. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class AckEventBuilder extends SRMessageBuilder<String, AckEvent> {
    @Override
    public AckEventBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    @Override
    public AckEventBuilder withPayload(String payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Uses the values stored at call time, so set header and payload first; each call makes a new
     * event.
     */
    @Override
    public AckEvent build() {
        return new AckEvent(getId(), getHeader(), getPayload());
    }
}
