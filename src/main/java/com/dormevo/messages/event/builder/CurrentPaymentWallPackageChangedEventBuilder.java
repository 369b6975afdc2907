/*
 * Collects a header and a plain String payload and builds a CurrentPaymentWallPackageChangedEvent
 * from them together with getId().
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.event.CurrentPaymentWallPackageChangedEvent;

/**
 * Builds a CurrentPaymentWallPackageChangedEvent. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class CurrentPaymentWallPackageChangedEventBuilder extends SRMessageBuilder<String, CurrentPaymentWallPackageChangedEvent> {
    @Override
    public CurrentPaymentWallPackageChangedEventBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    /**
     * Any String is taken as given; this builder makes no format or emptiness check on it.
     */
    @Override
    public CurrentPaymentWallPackageChangedEventBuilder withPayload(String payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Each call returns a new event built from the current stored values.
     */
    @Override
    public CurrentPaymentWallPackageChangedEvent build() {
        return new CurrentPaymentWallPackageChangedEvent(getId(), getHeader(), getPayload());
    }
}
