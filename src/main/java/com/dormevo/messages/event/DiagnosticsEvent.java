/*
 * Carries a DiagnosticsEventPayload beside an id and header, all passed unchanged to SRMessage,
 * and routes itself to a MessageHandler through accept.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.DiagnosticsEventPayload;
import com.dormevo.messages.payload.MessageId;

/**
 * Message type that dispatches itself to MessageHandler.handle(DiagnosticsEvent).
 */
public class DiagnosticsEvent extends SRMessage<DiagnosticsEventPayload> {
    public DiagnosticsEvent(MessageId messageId, SRMessageHeader header, DiagnosticsEventPayload payload) {
        super(messageId, header, payload);
    }

    /**
     * Overridden here so this has the static type DiagnosticsEvent and the matching overload is
     * chosen.
     */
    @Override
    public void accept(MessageHandler handler) {
        handler.handle(this);
    }
}
