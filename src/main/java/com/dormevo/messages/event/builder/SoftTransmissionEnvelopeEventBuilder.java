/*
 * Assembles a SoftTransmissionEnvelopeEvent from a SoftTransmissionEnvelope payload, a header and
 * getId(), with setters that return this builder for chaining.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.SoftTransmissionEnvelope;
import com.dormevo.messages.event.SoftTransmissionEnvelopeEvent;

/**
 * Builds a SoftTransmissionEnvelopeEvent. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class SoftTransmissionEnvelopeEventBuilder extends SRMessageBuilder<SoftTransmissionEnvelope, SoftTransmissionEnvelopeEvent> {
    @Override
    public SoftTransmissionEnvelopeEventBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    /**
     * Takes the soft envelope type only; a TransmissionEnvelope goes through its own builder
     * instead.
     */
    @Override
    public SoftTransmissionEnvelopeEventBuilder withPayload(SoftTransmissionEnvelope payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Each call creates a new event from the values stored at that time.
     */
    @Override
    public SoftTransmissionEnvelopeEvent build() {
        return new SoftTransmissionEnvelopeEvent(getId(), getHeader(), getPayload());
    }
}
