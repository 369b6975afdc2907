/*
 * Carries a HashMap from String keys to PaymentWallPackage values, passed unchanged to SRMessage
 * with the id and header. Each key appears at most once, and HashMap also allows one null key.
 */
package com.dormevo.messages.command;

import com.dormevo.api.PaymentWallPackage;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;

import java.util.HashMap;

/**
 * Message type that dispatches itself to MessageHandler.handle(InstallNewPaymentWallsCommand).
 */
public class InstallNewPaymentWallsCommand extends SRMessage<HashMap<String, PaymentWallPackage>> {
    public InstallNewPaymentWallsCommand(MessageId messageId, SRMessageHeader header, HashMap<String, PaymentWallPackage> payload) {
        super(messageId, header, payload);
    }

    /**
     * Overridden here so this has the static type InstallNewPaymentWallsCommand and the matching
     * overload is chosen.
     */
    @Override
    public void accept(MessageHandler handler) {
        handler.handle(this);
    }
}
