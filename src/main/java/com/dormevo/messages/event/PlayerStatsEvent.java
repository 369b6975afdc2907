/*
 * Carries a PlayerStatsPayload beside an id and header, all passed unchanged to SRMessage, and
 * routes itself to a MessageHandler through accept.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.PlayerStatsPayload;

/**
 * Message type that dispatches itself to MessageHandler.handle(PlayerStatsEvent).
 */
public class PlayerStatsEvent extends SRMessage<PlayerStatsPayload> {
    public PlayerStatsEvent(MessageId messageId, SRMessageHeader header, PlayerStatsPayload payload) {
        super(messageId, header, payload);
    }

    /**
     * Overridden here so this has the static type PlayerStatsEvent and the matching overload is
     * chosen.
     */
    @Override
    public void accept(MessageHandler handler) {
        handler.handle(this);
    }
}
