/*
 * Assembles a TransmissionEnvelopeEvent from a TransmissionEnvelope payload, a header and getId(),
 * via setters that store through SRMessageBuilder.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.TransmissionEnvelope;
import com.dormevo.messages.event.TransmissionEnvelopeEvent;

/**
 * Builds a TransmissionEnvelopeEvent. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class TransmissionEnvelopeEventBuilder extends SRMessageBuilder<TransmissionEnvelope, TransmissionEnvelopeEvent> {
    @Override
    public TransmissionEnvelopeEventBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    /**
     * Typed to TransmissionEnvelope, leaving soft envelopes to their own builder.
     */
    @Override
    public TransmissionEnvelopeEventBuilder withPayload(TransmissionEnvelope payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Every call makes a separate event; setting values later leaves earlier events as they were.
     */
    @Override
    public TransmissionEnvelopeEvent build() {
        return new TransmissionEnvelopeEvent(getId(), getHeader(), getPayload());
    }
}
