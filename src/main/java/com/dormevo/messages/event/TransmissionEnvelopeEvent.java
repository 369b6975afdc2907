/*
 * Carries a TransmissionEnvelope payload with id and header, kept apart from
 * SoftTransmissionEnvelopeEvent so handlers receive the two envelope kinds through separate
 * overloads.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.TransmissionEnvelope;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;

/**
 * Message type that dispatches itself to MessageHandler.handle(TransmissionEnvelopeEvent).
 */
public class TransmissionEnvelopeEvent extends SRMessage<TransmissionEnvelope> {
    public TransmissionEnvelopeEvent(MessageId messageId, SRMessageHeader header, TransmissionEnvelope payload) {
        super(messageId, header, payload);
    }

    /**
     * The overload is fixed at compile time by the static type of this.
     */
    @Override
    public void accept(MessageHandler handler) {
        handler.handle(this);
    }
}
