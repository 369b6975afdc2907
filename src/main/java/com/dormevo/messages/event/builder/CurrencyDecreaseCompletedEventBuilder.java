/*
 * Builds a CurrencyDecreaseCompletedEvent from a DecreaseReceiptPayload, a header and getId(); the
 * setters store through SRMessageBuilder and return this subclass for chaining.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.event.CurrencyDecreaseCompletedEvent;
import com.dormevo.messages.payload.DecreaseReceiptPayload;

/**
 * Builds a CurrencyDecreaseCompletedEvent. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class CurrencyDecreaseCompletedEventBuilder extends SRMessageBuilder<DecreaseReceiptPayload, CurrencyDecreaseCompletedEvent> {
    @Override
    public CurrencyDecreaseCompletedEventBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    /**
     * Accepts only DecreaseReceiptPayload, so an increase receipt cannot be put into this event by
     * mistake.
     */
    @Override
    public CurrencyDecreaseCompletedEventBuilder withPayload(DecreaseReceiptPayload payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Creates a new event on every call.
     */
    @Override
    public CurrencyDecreaseCompletedEvent build() {
        return new CurrencyDecreaseCompletedEvent(getId(), getHeader(), getPayload());
    }
}
