/*
 * Builds a PurchaseValidationCompletedEvent from a PurchaseValidationOutcome payload, a header and
 * getId(); the setters store through SRMessageBuilder and return this subclass.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.event.PurchaseValidationCompletedEvent;
import com.dormevo.messages.payload.PurchaseValidationOutcome;

/**
 * Builds a PurchaseValidationCompletedEvent. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class PurchaseValidationCompletedEventBuilder extends SRMessageBuilder<PurchaseValidationOutcome, PurchaseValidationCompletedEvent> {
    @Override
    public PurchaseValidationCompletedEventBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    /**
     * Takes an outcome object rather than the validated or invalidated payload types used by the
     * sibling builders.
     */
    @Override
    public PurchaseValidationCompletedEventBuilder withPayload(PurchaseValidationOutcome payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * A new event each call, from the values stored at that moment.
     */
    @Override
    public PurchaseValidationCompletedEvent build() {
        return new PurchaseValidationCompletedEvent(getId(), getHeader(), getPayload());
    }
}
