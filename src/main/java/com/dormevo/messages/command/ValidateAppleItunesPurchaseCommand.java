/*
 * Carries an AppleItunesPurchasePayload beside an id and header, all passed unchanged to the
 * SRMessage constructor, and routes itself to a MessageHandler through accept.
 */
package com.dormevo.messages.command;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.AppleItunesPurchasePayload;
import com.dormevo.messages.payload.MessageId;

/**
 * Message type that dispatches itself to MessageHandler.handle(ValidateAppleItunesPurchaseCommand).
 */
public class ValidateAppleItunesPurchaseCommand extends SRMessage<AppleItunesPurchasePayload> {
    public ValidateAppleItunesPurchaseCommand(MessageId messageId, SRMessageHeader header, AppleItunesPurchasePayload payload) {
        super(messageId, header, payload);
    }

    /**
     * Overridden here so this has the static type ValidateAppleItunesPurchaseCommand and Java
     * picks the matching handle overload.
     */
    @Override
    public void accept(MessageHandler handler) {
        handler.handle(this);
    }
}
