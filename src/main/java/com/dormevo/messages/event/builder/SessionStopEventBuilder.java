/*
 * Collects a SessionDuration payload and a header, then builds a SessionStopEvent from them and
 * getId().
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.event.SessionStopEvent;
import com.dormevo.messages.payload.SessionDuration;

/**
 * Builds a SessionStopEvent. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class SessionStopEventBuilder extends SRMessageBuilder<SessionDuration, SessionStopEvent> {
    /**
     * Narrows the return type only; storing the header is left to SRMessageBuilder.
     */
    @Override
    public SessionStopEventBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    @Override
    public SessionStopEventBuilder withPayload(SessionDuration payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * A fresh SessionStopEvent each call, from the current values.
     */
    @Override
    public SessionStopEvent build() {
        return new SessionStopEvent(getId(), getHeader(), getPayload());
    }
}
