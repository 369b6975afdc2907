/*
 * Assembles a PurchaseValidatedEvent from a PurchaseValidatedPayload, a header and getId(), with
 * setters returning this builder for chaining.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.event.PurchaseValidatedEvent;
import com.dormevo.messages.payload.PurchaseValidatedPayload;

/**
 * Builds a PurchaseValidatedEvent. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class PurchaseValidatedEventBuilder extends SRMessageBuilder<PurchaseValidatedPayload, PurchaseValidatedEvent> {
    @Override
    public PurchaseValidatedEventBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    /**
     * Typed to PurchaseValidatedPayload, keeping invalidated payloads out at compile time.
     */
    @Override
    public PurchaseValidatedEventBuilder withPayload(PurchaseValidatedPayload payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Every call makes a new event from the stored values; nothing is checked first.
     */
    @Override
    public PurchaseValidatedEvent build() {
        return new PurchaseValidatedEvent(getId(), getHeader(), getPayload());
    }
}
