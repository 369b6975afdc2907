/*
 * Carries a PaymentWallCloseInfo payload with an id and header, all passed unchanged to SRMessage,
 * and routes itself to a MessageHandler through accept.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.PaymentWallCloseInfo;

/**
 * Message type that dispatches itself to MessageHandler.handle(PaymentWallClosedEvent).
 */
public class PaymentWallClosedEvent extends SRMessage<PaymentWallCloseInfo> {
    public PaymentWallClosedEvent(MessageId messageId, SRMessageHeader header, PaymentWallCloseInfo payload) {
        super(messageId, header, payload);
    }

    /**
     * Each subclass needs its own copy, because inherited code would see this only as the base
     * type.
     */
    @Override
    public void accept(MessageHandler handler) {
        handler.handle(this);
    }
}
