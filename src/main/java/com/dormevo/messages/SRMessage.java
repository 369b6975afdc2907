/*
 * The base for messages with a typed, serializable payload. Double dispatch through accept lets a
 * MessageHandler respond to each message type without casting.
 */
package com.dormevo.messages;

import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;

import java.io.Serializable;

/**
 * A command or event of the SDK. Each subclass passes itself to the MessageHandler overload for
 * its own type in accept.
 */
public abstract class SRMessage<PAYLOAD extends Serializable> extends SRBaseMessage<PAYLOAD> {
    protected SRMessage() {
    }

    protected SRMessage(MessageId id, SRMessageHeader header, PAYLOAD payload) {
        super(id, header, payload);
    }

    public abstract void accept(MessageHandler handler);
}
