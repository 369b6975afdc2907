/*
 * Carries a SessionDuration payload, id and header as an SRMessage and routes itself to the
 * matching handler overload.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.SessionDuration;

/**
 * Message type that dispatches itself to MessageHandler.handle(SessionStopEvent).
 */
public class SessionStopEvent extends SRMessage<SessionDuration> {
    public SessionStopEvent(MessageId messageId, SRMessageHeader header, SessionDuration payload) {
        super(messageId, header, payload);
    }

    /**
     * Java picks the handle overload from the compile-time type of this, so each subclass repeats
     * this body rather than inheriting one.
     */
    @Override
    public void accept(MessageHandler handler) {
        handler.handle(this);
    }
}
