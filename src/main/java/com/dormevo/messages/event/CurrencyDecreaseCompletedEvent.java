/*
 * Carries a DecreaseReceiptPayload beside an id and header, all passed unchanged to SRMessage, and
 * routes itself to a MessageHandler through accept.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.DecreaseReceiptPayload;
import com.dormevo.messages.payload.MessageId;

/**
 * Message type that dispatches itself to MessageHandler.handle(CurrencyDecreaseCompletedEvent).
 */
public class CurrencyDecreaseCompletedEvent extends SRMessage<DecreaseReceiptPayload> {
    public CurrencyDecreaseCompletedEvent(MessageId messageId, SRMessageHeader header, DecreaseReceiptPayload payload) {
        super(messageId, header, payload);
    }

    /**
     * Overridden here so this has the static type CurrencyDecreaseCompletedEvent and Java picks
     * the matching handle overload.
     */
    @Override
    public void accept(MessageHandler handler) {
        handler.handle(this);
    }
}
