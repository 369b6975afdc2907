/*
 * Carries an EcosystemPaymentMethodViewInfo payload beside an id and header, all passed unchanged
 * to SRMessage, and routes itself to a MessageHandler through accept.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.EcosystemPaymentMethodViewInfo;
import com.dormevo.messages.payload.MessageId;

/**
 * Message type that dispatches itself to MessageHandler.handle(EcosystemPaymentMethodViewedEvent).
 */
public class EcosystemPaymentMethodViewedEvent extends SRMessage<EcosystemPaymentMethodViewInfo> {
    public EcosystemPaymentMethodViewedEvent(MessageId messageId, SRMessageHeader header, EcosystemPaymentMethodViewInfo payload) {
        super(messageId, header, payload);
    }

    /**
     * Overridden here so this has the static type EcosystemPaymentMethodViewedEvent and Java picks
     * the matching handle overload.
     */
    @Override
    public void accept(MessageHandler handler) {
        handler.handle(this);
    }
}
