/*
 * Gathers an AdvertisingInfo payload and a header through chained setters and turns them, with
 * getId(), into an AdvertisingInfoEvent.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.event.AdvertisingInfoEvent;
import com.dormevo.messages.payload.AdvertisingInfo;

/**
 * Builds a AdvertisingInfoEvent. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class AdvertisingInfoEventBuilder extends SRMessageBuilder<AdvertisingInfo, AdvertisingInfoEvent> {
    /**
     * Java permits this narrower return type as a covariant override; the value itself is stored
     * by SRMessageBuilder.
     */
    @Override
    public AdvertisingInfoEventBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    @Override
    public AdvertisingInfoEventBuilder withPayload(AdvertisingInfo payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Each call creates a fresh event from the current values.
     */
    @Override
    public AdvertisingInfoEvent build() {
        return new AdvertisingInfoEvent(getId(), getHeader(), getPayload());
    }
}
