/*
 * Assembles a DetectedActivityEvent from a DetectedActivityPayload, a header and getId(), with
 * setters narrowed to return this builder type.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.event.DetectedActivityEvent;
import com.dormevo.messages.payload.DetectedActivityPayload;

/**
 * Builds a DetectedActivityEvent. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class DetectedActivityEventBuilder extends SRMessageBuilder<DetectedActivityPayload, DetectedActivityEvent> {
    /**
     * Storage is left to SRMessageBuilder; only the return type changes here.
     */
    @Override
    public DetectedActivityEventBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    @Override
    public DetectedActivityEventBuilder withPayload(DetectedActivityPayload payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * A fresh event is made per call, from the values stored at that moment.
     */
    @Override
    public DetectedActivityEvent build() {
        return new DetectedActivityEvent(getId(), getHeader(), getPayload());
    }
}
