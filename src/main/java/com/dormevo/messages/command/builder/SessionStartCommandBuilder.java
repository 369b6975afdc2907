/*
 * Gathers a header and a BatchScraperPayload through chained calls that store each one in
 * SRMessageBuilder. build then combines them with the base class's id to make a
 * SessionStartCommand.
 */
package com.dormevo.messages.command.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.command.SessionStartCommand;
import com.dormevo.messages.payload.BatchScraperPayload;

/**
 * Builds a SessionStartCommand. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class SessionStartCommandBuilder extends SRMessageBuilder<BatchScraperPayload, SessionStartCommand> {
    @Override
    public SessionStartCommandBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    @Override
    public SessionStartCommandBuilder withPayload(BatchScraperPayload payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Each call makes a new command from the values held at that moment, so later with-calls
     * change only commands built afterwards.
     */
    @Override
    public SessionStartCommand build() {
        return new SessionStartCommand(getId(), getHeader(), getPayload());
    }
}
