/*
 * Assembles a PurchaseInvalidatedEvent from a PurchaseInvalidatedPayload, a header and getId(),
 * with chained setters that store through SRMessageBuilder.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.event.PurchaseInvalidatedEvent;
import com.dormevo.messages.payload.PurchaseInvalidatedPayload;

/**
 * Builds a PurchaseInvalidatedEvent. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class PurchaseInvalidatedEventBuilder extends SRMessageBuilder<PurchaseInvalidatedPayload, PurchaseInvalidatedEvent> {
    @Override
    public PurchaseInvalidatedEventBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    /**
     * Accepts only PurchaseInvalidatedPayload, so a validated payload cannot end up in this event.
     */
    @Override
    public PurchaseInvalidatedEventBuilder withPayload(PurchaseInvalidatedPayload payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Values stored when called are used; unset ones pass through unchecked.
     */
    @Override
    public PurchaseInvalidatedEvent build() {
        return new PurchaseInvalidatedEvent(getId(), getHeader(), getPayload());
    }
}
