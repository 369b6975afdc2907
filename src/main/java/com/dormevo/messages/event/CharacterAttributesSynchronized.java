/*
 * Carries a HashSet of CharacterAttribute with an id and header, passed unchanged to SRMessage.
 * Attributes that are equal under their equals and hashCode appear only once, and the set keeps no
 * order.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.CharacterAttribute;
import com.dormevo.messages.payload.MessageId;

import java.util.HashSet;

/**
 * Message type that dispatches itself to MessageHandler.handle(CharacterAttributesSynchronized).
 */
public class CharacterAttributesSynchronized extends SRMessage<HashSet<CharacterAttribute>> {
    public CharacterAttributesSynchronized(MessageId messageId, SRMessageHeader header, HashSet<CharacterAttribute> payload) {
        super(messageId, header, payload);
    }

    /**
     * Overridden here so this has the static type CharacterAttributesSynchronized and the matching
     * overload is chosen.
     */
    @Override
    public void accept(MessageHandler handler) {
        handler.handle(this);
    }
}
