/*
 * Carries ClientConfigurationSettings beside an id and header, all passed unchanged to the
 * SRMessage constructor, and routes itself to a MessageHandler through accept.
 */
package com.dormevo.messages.command;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.ClientConfigurationSettings;
import com.dormevo.messages.payload.MessageId;

/**
 * Message type that dispatches itself to MessageHandler.handle(ConfigureClientCommand).
 */
public class ConfigureClientCommand extends SRMessage<ClientConfigurationSettings> {
    public ConfigureClientCommand(MessageId messageId, SRMessageHeader header, ClientConfigurationSettings payload) {
        super(messageId, header, payload);
    }

    /**
     * Overridden here so this has the static type ConfigureClientCommand and Java picks the
     * matching handle overload at compile time.
     */
    @Override
    public void accept(MessageHandler handler) {
        handler.handle(this);
    }
}
