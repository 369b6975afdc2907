/*
 * Carries a plain String payload with an id and header, given straight to SRMessage, and routes
 * itself to a handler through accept.
 */
package com.dormevo.messages.command;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;

/**
 * Message type that dispatches itself to MessageHandler.handle(PingCommand).
 */
public class PingCommand extends SRMessage<String> {
    public PingCommand(MessageId messageId, SRMessageHeader header, String payload) {
        super(messageId, header, payload);
    }

    /**
     * Kept per subclass so the handle overload for PingCommand is picked at compile time.
     */
    @Override
    public void accept(MessageHandler handler) {
        handler.handle(this);
    }
}
