/*
 * Collects a header and String payload and builds a PingReceivedEvent from them with getId().
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.event.PingReceivedEvent;

/**
 * Builds a PingReceivedEvent. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class PingReceivedEventBuilder extends SRMessageBuilder<String, PingReceivedEvent> {
    @Override
    public PingReceivedEventBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    /**
     * The String is stored as given, with no check in this builder.
     */
    @Override
    public PingReceivedEventBuilder withPayload(String payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Creates a new event per call from the current values.
     */
    @Override
    public PingReceivedEvent build() {
        return new PingReceivedEvent(getId(), getHeader(), getPayload());
    }
}
