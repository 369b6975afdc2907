/*
 * Pairs a UserTag payload with id and header; TagRemoved carries the same payload type, so only
 * the class tells handlers which change occurred.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.UserTag;

/**
 * Message type that dispatches itself to MessageHandler.handle(TagAdded).
 */
public class TagAdded extends SRMessage<UserTag> {
    /**
     * No checks are made here; all three values go straight to SRMessage.
     */
    public TagAdded(MessageId messageId, SRMessageHeader header, UserTag payload) {
        super(messageId, header, payload);
    }

    @Override
    public void accept(MessageHandler handler) {
        handler.handle(this);
    }
}
