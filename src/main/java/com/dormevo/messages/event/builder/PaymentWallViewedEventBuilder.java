/*
 * Assembles a PaymentWallViewedEvent from a PaymentWallViewInfo payload, a header and getId(); its
 * setters store through SRMessageBuilder and return this builder.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.event.PaymentWallViewedEvent;
import com.dormevo.messages.payload.PaymentWallViewInfo;

/**
 * Builds a PaymentWallViewedEvent. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class PaymentWallViewedEventBuilder extends SRMessageBuilder<PaymentWallViewInfo, PaymentWallViewedEvent> {
    @Override
    public PaymentWallViewedEventBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    /**
     * Typed to PaymentWallViewInfo, so the close-info payload of the closed-event builder cannot
     * be passed here.
     */
    @Override
    public PaymentWallViewedEventBuilder withPayload(PaymentWallViewInfo payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * A new event is created on every call.
     */
    @Override
    public PaymentWallViewedEvent build() {
        return new PaymentWallViewedEvent(getId(), getHeader(), getPayload());
    }
}
