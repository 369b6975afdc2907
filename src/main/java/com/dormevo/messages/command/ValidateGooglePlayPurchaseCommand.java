/*
 * Carries a GooglePurchasePayload beside an id and header, all passed unchanged to the SRMessage
 * constructor, and routes itself to a MessageHandler through accept.
 */
package com.dormevo.messages.command;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.GooglePurchasePayload;
import com.dormevo.messages.payload.MessageId;

/**
 * Message type that dispatches itself to MessageHandler.handle(ValidateGooglePlayPurchaseCommand).
 */
public class ValidateGooglePlayPurchaseCommand extends SRMessage<GooglePurchasePayload> {
    public ValidateGooglePlayPurchaseCommand(MessageId messageId, SRMessageHeader header, GooglePurchasePayload payload) {
        super(messageId, header, payload);
    }

    /**
     * Kept per subclass so that overload resolution sees ValidateGooglePlayPurchaseCommand, not
     * the base type, when calling handle.
     */
    @Override
    public void accept(MessageHandler handler) {
        handler.handle(this);
    }
}
