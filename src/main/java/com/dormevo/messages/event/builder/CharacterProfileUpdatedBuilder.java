/*
 * Assembles a CharacterProfileUpdated from a CharacterProfileInfo payload, a header and getId(),
 * with setters that return this subclass.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.event.CharacterProfileUpdated;
import com.dormevo.messages.payload.CharacterProfileInfo;

/**
 * Builds a CharacterProfileUpdated. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class CharacterProfileUpdatedBuilder extends SRMessageBuilder<CharacterProfileInfo, CharacterProfileUpdated> {
    /**
     * The header itself is kept by SRMessageBuilder.
     */
    @Override
    public CharacterProfileUpdatedBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    @Override
    public CharacterProfileUpdatedBuilder withPayload(CharacterProfileInfo payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Values set after this call do not reach the event it returns, since the event receives them
     * here.
     */
    @Override
    public CharacterProfileUpdated build() {
        return new CharacterProfileUpdated(getId(), getHeader(), getPayload());
    }
}
