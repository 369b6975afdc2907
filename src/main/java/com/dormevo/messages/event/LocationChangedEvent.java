/*
 * Carries a LocationInfo payload with an id and header, all passed unchanged to SRMessage, and
 * routes itself to a MessageHandler through accept.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.LocationInfo;
import com.dormevo.messages.payload.MessageId;

/**
 * Message type that dispatches itself to MessageHandler.handle(LocationChangedEvent).
 */
public class LocationChangedEvent extends SRMessage<LocationInfo> {
    public LocationChangedEvent(MessageId messageId, SRMessageHeader header, LocationInfo payload) {
        super(messageId, header, payload);
    }

    /**
     * Overridden here so this has the static type LocationChangedEvent and the matching overload
     * is chosen.
     */
    @Override
    public void accept(MessageHandler handler) {
        handler.handle(this);
    }
}
