/*
 * Turns a PlayerStatsPayload and a header, plus getId(), into a PlayerStatsEvent through setters
 * that return this subclass.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.event.PlayerStatsEvent;
import com.dormevo.messages.payload.PlayerStatsPayload;

/**
 * Builds a PlayerStatsEvent. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class PlayerStatsEventBuilder extends SRMessageBuilder<PlayerStatsPayload, PlayerStatsEvent> {
    /**
     * The narrower return type is a legal covariant override; the header itself is kept in
     * SRMessageBuilder.
     */
    @Override
    public PlayerStatsEventBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    @Override
    public PlayerStatsEventBuilder withPayload(PlayerStatsPayload payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Builds a new event on each call.
     */
    @Override
    public PlayerStatsEvent build() {
        return new PlayerStatsEvent(getId(), getHeader(), getPayload());
    }
}
