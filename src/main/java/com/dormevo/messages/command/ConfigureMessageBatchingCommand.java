/*
 * Carries MessageBatchingSettings beside an id and header, all passed unchanged to the SRMessage
 * constructor, and routes itself to a MessageHandler through accept.
 */
package com.dormevo.messages.command;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageBatchingSettings;
import com.dormevo.messages.payload.MessageId;

/**
 * Message type that dispatches itself to MessageHandler.handle(ConfigureMessageBatchingCommand).
 */
public class ConfigureMessageBatchingCommand extends SRMessage<MessageBatchingSettings> {
    public ConfigureMessageBatchingCommand(MessageId messageId, SRMessageHeader header, MessageBatchingSettings payload) {
        super(messageId, header, payload);
    }

    /**
     * Each subclass needs its own copy, because code inherited from the base class would see this
     * only as the base type.
     */
    @Override
    public void accept(MessageHandler handler) {
        handler.handle(this);
    }
}
