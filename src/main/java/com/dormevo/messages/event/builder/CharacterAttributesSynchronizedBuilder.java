/*
 * Gathers a header and a HashSet of CharacterAttribute values, then builds a
 * CharacterAttributesSynchronized message from them and getId().
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.event.CharacterAttributesSynchronized;
import com.dormevo.messages.payload.CharacterAttribute;

import java.util.HashSet;

/**
 * Builds a CharacterAttributesSynchronized. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class CharacterAttributesSynchronizedBuilder extends SRMessageBuilder<HashSet<CharacterAttribute>, CharacterAttributesSynchronized> {
    @Override
    public CharacterAttributesSynchronizedBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    /**
     * The parameter is the concrete HashSet type fixed by the generic argument, so other Set
     * implementations are not accepted.
     */
    @Override
    public CharacterAttributesSynchronizedBuilder withPayload(HashSet<CharacterAttribute> payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Unset values pass through as the base getters return them; nothing is checked here.
     */
    @Override
    public CharacterAttributesSynchronized build() {
        return new CharacterAttributesSynchronized(getId(), getHeader(), getPayload());
    }
}
