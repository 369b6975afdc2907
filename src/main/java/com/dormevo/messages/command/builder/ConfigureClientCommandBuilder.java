/*
 * Gathers a header and a ClientConfigurationSettings payload through chained calls that store each
 * one in SRMessageBuilder. build then combines them with the base class's id to make a
 * ConfigureClientCommand.
 */
package com.dormevo.messages.command.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.command.ConfigureClientCommand;
import com.dormevo.messages.payload.ClientConfigurationSettings;

/**
 * Builds a ConfigureClientCommand. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class ConfigureClientCommandBuilder extends SRMessageBuilder<ClientConfigurationSettings, ConfigureClientCommand> {
    @Override
    public ConfigureClientCommandBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    @Override
    public ConfigureClientCommandBuilder withPayload(ClientConfigurationSettings payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Each call makes a new command from the values held at that moment, so later with-calls
     * change only commands built afterwards.
     */
    @Override
    public ConfigureClientCommand build() {
        return new ConfigureClientCommand(getId(), getHeader(), getPayload());
    }
}
