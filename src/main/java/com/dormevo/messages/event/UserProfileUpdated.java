/*
 * Carries a string-to-string map payload with id and header and dispatches itself to its own
 * handler overload.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;

import java.util.HashMap;

/**
 * Message type that dispatches itself to MessageHandler.handle(UserProfileUpdated).
 */
public class UserProfileUpdated extends SRMessage<HashMap<String, String>> {
    /**
     * The payload is typed as HashMap, not Map, so callers must pass that concrete class.
     */
    public UserProfileUpdated(MessageId messageId, SRMessageHeader header, HashMap<String, String> payload) {
        super(messageId, header, payload);
    }

    @Override
    public void accept(MessageHandler handler) {
        handler.handle(this);
    }
}
