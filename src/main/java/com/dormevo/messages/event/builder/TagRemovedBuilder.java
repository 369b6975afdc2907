/*
 * Collects a UserTag payload and a header and builds a TagRemoved from them with getId().
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.event.TagRemoved;
import com.dormevo.messages.payload.UserTag;

/**
 * Builds a TagRemoved. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class TagRemovedBuilder extends SRMessageBuilder<UserTag, TagRemoved> {
    @Override
    public TagRemovedBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    /**
     * Same payload type as TagAddedBuilder; only the builder chosen marks the tag as removed.
     */
    @Override
    public TagRemovedBuilder withPayload(UserTag payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Builds a new TagRemoved each call, from the current values.
     */
    @Override
    public TagRemoved build() {
        return new TagRemoved(getId(), getHeader(), getPayload());
    }
}
