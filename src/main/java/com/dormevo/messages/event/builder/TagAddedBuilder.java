/*
 * Collects a UserTag payload and a header and builds a TagAdded from them with getId().
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.event.TagAdded;
import com.dormevo.messages.payload.UserTag;

/**
 * Builds a TagAdded. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class TagAddedBuilder extends SRMessageBuilder<UserTag, TagAdded> {
    @Override
    public TagAddedBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    /**
     * TagRemovedBuilder accepts the same UserTag type, so choosing the builder is what decides add
     * versus remove.
     */
    @Override
    public TagAddedBuilder withPayload(UserTag payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Creates a new TagAdded on every call.
     */
    @Override
    public TagAdded build() {
        return new TagAdded(getId(), getHeader(), getPayload());
    }
}
