/*
 * Carries a PurchaseInvalidatedPayload beside an id and header, all passed unchanged to SRMessage,
 * and routes itself to a MessageHandler through accept.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.PurchaseInvalidatedPayload;

/**
 * Message type that dispatches itself to MessageHandler.handle(PurchaseInvalidatedEvent).
 */
public class PurchaseInvalidatedEvent extends SRMessage<PurchaseInvalidatedPayload> {
    public PurchaseInvalidatedEvent(MessageId messageId, SRMessageHeader header, PurchaseInvalidatedPayload payload) {
        super(messageId, header, payload);
    }

    /**
     * Overridden here so this has the static type PurchaseInvalidatedEvent and Java picks the
     * matching handle overload.
     */
    @Override
    public void accept(MessageHandler handler) {
        handler.handle(this);
    }
}
