/*
 * Gathers a header and a MessageBatchingSettings payload through chained calls that store each one
 * in SRMessageBuilder. build then combines them with the base class's id to make a
 * ConfigureMessageBatchingCommand.
 */
package com.dormevo.messages.command.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.command.ConfigureMessageBatchingCommand;
import com.dormevo.messages.payload.MessageBatchingSettings;

/**
 * Builds a ConfigureMessageBatchingCommand. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class ConfigureMessageBatchingCommandBuilder extends SRMessageBuilder<MessageBatchingSettings, ConfigureMessageBatchingCommand> {
    @Override
    public ConfigureMessageBatchingCommandBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    @Override
    public ConfigureMessageBatchingCommandBuilder withPayload(MessageBatchingSettings payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Each call makes a new command from the values held at that moment, so later with-calls
     * change only commands built afterwards.
     */
    @Override
    public ConfigureMessageBatchingCommand build() {
        return new ConfigureMessageBatchingCommand(getId(), getHeader(), getPayload());
    }
}
