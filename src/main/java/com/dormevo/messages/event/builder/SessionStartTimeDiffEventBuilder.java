/*
 * Turns a LongAmount payload and a header, with getId(), into a SessionStartTimeDiffEvent via
 * chained setters.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.event.SessionStartTimeDiffEvent;
import com.dormevo.messages.payload.LongAmount;

/**
 * Builds a SessionStartTimeDiffEvent. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class SessionStartTimeDiffEventBuilder extends SRMessageBuilder<LongAmount, SessionStartTimeDiffEvent> {
    @Override
    public SessionStartTimeDiffEventBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    /**
     * The LongAmount is stored by SRMessageBuilder as given; this builder puts no check on it.
     */
    @Override
    public SessionStartTimeDiffEventBuilder withPayload(LongAmount payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Builds a new event per call.
     */
    @Override
    public SessionStartTimeDiffEvent build() {
        return new SessionStartTimeDiffEvent(getId(), getHeader(), getPayload());
    }
}
