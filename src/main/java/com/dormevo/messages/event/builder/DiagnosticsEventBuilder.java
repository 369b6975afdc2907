/*
 * Turns a DiagnosticsEventPayload and a header, plus getId(), into a DiagnosticsEvent.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.event.DiagnosticsEvent;
import com.dormevo.messages.payload.DiagnosticsEventPayload;

/**
 * Builds a DiagnosticsEvent. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class DiagnosticsEventBuilder extends SRMessageBuilder<DiagnosticsEventPayload, DiagnosticsEvent> {
    @Override
    public DiagnosticsEventBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    /**
     * The payload is stored by SRMessageBuilder; this override exists only for the narrower return
     * type.
     */
    @Override
    public DiagnosticsEventBuilder withPayload(DiagnosticsEventPayload payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Nothing here checks that header or payload were set before building.
     */
    @Override
    public DiagnosticsEvent build() {
        return new DiagnosticsEvent(getId(), getHeader(), getPayload());
    }
}
