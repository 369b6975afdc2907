/*
 * Carries a KeyValuePairPayload beside an id and header, all passed unchanged to SRMessage, and
 * routes itself to a MessageHandler through accept.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.KeyValuePairPayload;
import com.dormevo.messages.payload.MessageId;

/**
 * Message type that dispatches itself to MessageHandler.handle(KeyValuePairEvent).
 */
public class KeyValuePairEvent extends SRMessage<KeyValuePairPayload> {
    public KeyValuePairEvent(MessageId messageId, SRMessageHeader header, KeyValuePairPayload payload) {
        super(messageId, header, payload);
    }

    /**
     * Kept per subclass so overload resolution sees KeyValuePairEvent rather than the base type.
     */
    @Override
    public void accept(MessageHandler handler) {
        handler.handle(this);
    }
}
