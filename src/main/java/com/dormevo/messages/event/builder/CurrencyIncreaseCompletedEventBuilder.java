/*
 * Builds a CurrencyIncreaseCompletedEvent from an IncreaseReceiptPayload, a header and getId(),
 * mirroring the decrease builder with its own payload type.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.event.CurrencyIncreaseCompletedEvent;
import com.dormevo.messages.payload.IncreaseReceiptPayload;

/**
 * Builds a CurrencyIncreaseCompletedEvent. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class CurrencyIncreaseCompletedEventBuilder extends SRMessageBuilder<IncreaseReceiptPayload, CurrencyIncreaseCompletedEvent> {
    @Override
    public CurrencyIncreaseCompletedEventBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    /**
     * Typed to IncreaseReceiptPayload, keeping decrease receipts out of this event at compile
     * time.
     */
    @Override
    public CurrencyIncreaseCompletedEventBuilder withPayload(IncreaseReceiptPayload payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Values set after this call do not reach the event it returns.
     */
    @Override
    public CurrencyIncreaseCompletedEvent build() {
        return new CurrencyIncreaseCompletedEvent(getId(), getHeader(), getPayload());
    }
}
