/*
 * Assembles an EcosystemPaymentMethodViewedEvent from an EcosystemPaymentMethodViewInfo payload, a
 * header and getId(), with setters that return this builder type.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.event.EcosystemPaymentMethodViewedEvent;
import com.dormevo.messages.payload.EcosystemPaymentMethodViewInfo;

/**
 * Builds a EcosystemPaymentMethodViewedEvent. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class EcosystemPaymentMethodViewedEventBuilder extends SRMessageBuilder<EcosystemPaymentMethodViewInfo, EcosystemPaymentMethodViewedEvent> {
    /**
     * A covariant override: Java allows the narrower return type, and the header is still kept by
     * SRMessageBuilder.
     */
    @Override
    public EcosystemPaymentMethodViewedEventBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    @Override
    public EcosystemPaymentMethodViewedEventBuilder withPayload(EcosystemPaymentMethodViewInfo payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Builds a new event each time from whatever is stored when called.
     */
    @Override
    public EcosystemPaymentMethodViewedEvent build() {
        return new EcosystemPaymentMethodViewedEvent(getId(), getHeader(), getPayload());
    }
}
