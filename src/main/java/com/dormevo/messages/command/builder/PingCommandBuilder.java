/*
 * Gathers a header and a String payload through chained calls that store each one in
 * SRMessageBuilder. build then combines them with the base class's id to make a PingCommand.
 */
package com.dormevo.messages.command.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.command.PingCommand;

/**
 * Builds a PingCommand. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class PingCommandBuilder extends SRMessageBuilder<String, PingCommand> {
    @Override
    public PingCommandBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    @Override
    public PingCommandBuilder withPayload(String payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Each call makes a new command from the values held at that moment.
     */
    @Override
    public PingCommand build() {
        return new PingCommand(getId(), getHeader(), getPayload());
    }
}
