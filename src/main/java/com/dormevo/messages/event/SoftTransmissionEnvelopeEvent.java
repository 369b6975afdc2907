/*
 * Carries a SoftTransmissionEnvelope payload with id and header and hands itself to its own
 * handler overload.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.SoftTransmissionEnvelope;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;

/**
 * Message type that dispatches itself to MessageHandler.handle(SoftTransmissionEnvelopeEvent).
 */
public class SoftTransmissionEnvelopeEvent extends SRMessage<SoftTransmissionEnvelope> {
    public SoftTransmissionEnvelopeEvent(MessageId messageId, SRMessageHeader header, SoftTransmissionEnvelope payload) {
        super(messageId, header, payload);
    }

    /**
     * The overload is chosen from the static type of this, so this body must stay in the subclass
     * to reach the right method.
     */
    @Override
    public void accept(MessageHandler handler) {
        handler.handle(this);
    }
}
