/*
 * Carries a QueryBalancePayload beside an id and header, all passed unchanged to SRMessage, and
 * routes itself to a MessageHandler through accept.
 */
package com.dormevo.messages.command;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.QueryBalancePayload;

/**
 * Message type that dispatches itself to MessageHandler.handle(QueryBalanceCommand).
 */
public class QueryBalanceCommand extends SRMessage<QueryBalancePayload> {
    public QueryBalanceCommand(MessageId messageId, SRMessageHeader header, QueryBalancePayload payload) {
        super(messageId, header, payload);
    }

    /**
     * Overridden here so this has the static type QueryBalanceCommand and the matching overload is
     * chosen.
     */
    @Override
    public void accept(MessageHandler handler) {
        handler.handle(this);
    }
}
