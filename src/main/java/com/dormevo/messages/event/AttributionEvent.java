/*
 * A message that carries an AttributionPayload and, through accept, passes itself to the matching
 * handler overload.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.AttributionPayload;
import com.dormevo.messages.payload.MessageId;

public class AttributionEvent extends SRMessage<AttributionPayload> {
    public AttributionEvent(MessageId messageId, SRMessageHeader header, AttributionPayload payload) {
        super(messageId, header, payload);
    }

    @Override
    public void accept(MessageHandler handler) {
        // Because this has static type AttributionEvent, the compiler picks
        // handle(AttributionEvent).
        handler.handle(this);
    }
}
