/*
 * Carries a PaymentWallViewInfo payload with an id and header, all passed unchanged to SRMessage,
 * and routes itself to a MessageHandler through accept.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.PaymentWallViewInfo;

/**
 * Message type that dispatches itself to MessageHandler.handle(PaymentWallViewedEvent).
 */
public class PaymentWallViewedEvent extends SRMessage<PaymentWallViewInfo> {
    public PaymentWallViewedEvent(MessageId messageId, SRMessageHeader header, PaymentWallViewInfo payload) {
        super(messageId, header, payload);
    }

    /**
     * Overridden here so this has the static type PaymentWallViewedEvent and the matching overload
     * is chosen.
     */
    @Override
    public void accept(MessageHandler handler) {
        handler.handle(this);
    }
}
