/*
 * Carries a PurchaseValidatedPayload beside an id and header, all passed unchanged to SRMessage,
 * and routes itself to a MessageHandler through accept.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.PurchaseValidatedPayload;

/**
 * Message type that dispatches itself to MessageHandler.handle(PurchaseValidatedEvent).
 */
public class PurchaseValidatedEvent extends SRMessage<PurchaseValidatedPayload> {
    public PurchaseValidatedEvent(MessageId messageId, SRMessageHeader header, PurchaseValidatedPayload payload) {
        super(messageId, header, payload);
    }

    /**
     * Kept per subclass so overload resolution sees PurchaseValidatedEvent rather than the base
     * type.
     */
    @Override
    public void accept(MessageHandler handler) {
        handler.handle(this);
    }
}
