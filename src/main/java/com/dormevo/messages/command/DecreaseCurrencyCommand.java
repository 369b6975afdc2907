/*
 * Carries a LongAmount payload with an id and header, all handed straight to SRMessage, and routes
 * itself to a MessageHandler through accept.
 */
package com.dormevo.messages.command;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.LongAmount;
import com.dormevo.messages.payload.MessageId;

/**
 * Message type that dispatches itself to MessageHandler.handle(DecreaseCurrencyCommand).
 */
public class DecreaseCurrencyCommand extends SRMessage<LongAmount> {
    public DecreaseCurrencyCommand(MessageId messageId, SRMessageHeader header, LongAmount payload) {
        super(messageId, header, payload);
    }

    /**
     * Overridden here so the static type of this is DecreaseCurrencyCommand and the matching
     * overload is chosen at compile time.
     */
    @Override
    public void accept(MessageHandler handler) {
        handler.handle(this);
    }
}
