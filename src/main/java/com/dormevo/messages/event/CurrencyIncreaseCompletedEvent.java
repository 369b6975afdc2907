/*
 * Carries an IncreaseReceiptPayload beside an id and header, all passed unchanged to SRMessage,
 * and routes itself to a MessageHandler through accept.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.IncreaseReceiptPayload;
import com.dormevo.messages.payload.MessageId;

/**
 * Message type that dispatches itself to MessageHandler.handle(CurrencyIncreaseCompletedEvent).
 */
public class CurrencyIncreaseCompletedEvent extends SRMessage<IncreaseReceiptPayload> {
    public CurrencyIncreaseCompletedEvent(MessageId messageId, SRMessageHeader header, IncreaseReceiptPayload payload) {
        super(messageId, header, payload);
    }

    /**
     * Overridden here so this has the static type CurrencyIncreaseCompletedEvent and Java picks
     * the matching handle overload.
     */
    @Override
    public void accept(MessageHandler handler) {
        handler.handle(this);
    }
}
