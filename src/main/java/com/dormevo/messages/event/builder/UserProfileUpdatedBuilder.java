/*
 * Collects a header and a string-to-string HashMap payload and builds a UserProfileUpdated from
 * them with getId().
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.event.UserProfileUpdated;

import java.util.HashMap;

/**
 * Builds a UserProfileUpdated. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class UserProfileUpdatedBuilder extends SRMessageBuilder<HashMap<String, String>, UserProfileUpdated> {
    @Override
    public UserProfileUpdatedBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    /**
     * Requires the concrete HashMap type; a Map of another implementation must be copied into one
     * first.
     */
    @Override
    public UserProfileUpdatedBuilder withPayload(HashMap<String, String> payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * A new event per call, from the stored values.
     */
    @Override
    public UserProfileUpdated build() {
        return new UserProfileUpdated(getId(), getHeader(), getPayload());
    }
}
