/*
 * Turns a LocationInfo payload and a header, together with getId(), into a LocationChangedEvent
 * through chained setters.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.event.LocationChangedEvent;
import com.dormevo.messages.payload.LocationInfo;

/**
 * Builds a LocationChangedEvent. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class LocationChangedEventBuilder extends SRMessageBuilder<LocationInfo, LocationChangedEvent> {
    @Override
    public LocationChangedEventBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    /**
     * The payload is stored by SRMessageBuilder without any check here.
     */
    @Override
    public LocationChangedEventBuilder withPayload(LocationInfo payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Reads current values at call time and creates a new event each time.
     */
    @Override
    public LocationChangedEvent build() {
        return new LocationChangedEvent(getId(), getHeader(), getPayload());
    }
}
