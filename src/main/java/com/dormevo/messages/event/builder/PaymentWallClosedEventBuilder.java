/*
 * Assembles a PaymentWallClosedEvent from a PaymentWallCloseInfo payload, a header and getId(),
 * with setters returning this subclass for chaining.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.event.PaymentWallClosedEvent;
import com.dormevo.messages.payload.PaymentWallCloseInfo;

/**
 * Builds a PaymentWallClosedEvent. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class PaymentWallClosedEventBuilder extends SRMessageBuilder<PaymentWallCloseInfo, PaymentWallClosedEvent> {
    /**
     * Overridden only to narrow the return type; storage stays in SRMessageBuilder.
     */
    @Override
    public PaymentWallClosedEventBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    @Override
    public PaymentWallClosedEventBuilder withPayload(PaymentWallCloseInfo payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Builds from the values stored when called; later settings do not affect the returned event.
     */
    @Override
    public PaymentWallClosedEvent build() {
        return new PaymentWallClosedEvent(getId(), getHeader(), getPayload());
    }
}
