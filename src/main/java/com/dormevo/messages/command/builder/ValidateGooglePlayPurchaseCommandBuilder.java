/*
 * Gathers a header and a GooglePurchasePayload through chained calls that store each one in
 * SRMessageBuilder. build then combines them with the base class's id to make a
 * ValidateGooglePlayPurchaseCommand.
 */
package com.dormevo.messages.command.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.command.ValidateGooglePlayPurchaseCommand;
import com.dormevo.messages.payload.GooglePurchasePayload;

/**
 * Builds a ValidateGooglePlayPurchaseCommand. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class ValidateGooglePlayPurchaseCommandBuilder extends SRMessageBuilder<GooglePurchasePayload, ValidateGooglePlayPurchaseCommand> {
    @Override
    public ValidateGooglePlayPurchaseCommandBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    @Override
    public ValidateGooglePlayPurchaseCommandBuilder withPayload(GooglePurchasePayload payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Each call makes a new command from the values held at that moment, so later with-calls
     * change only commands built afterwards.
     */
    @Override
    public ValidateGooglePlayPurchaseCommand build() {
        return new ValidateGooglePlayPurchaseCommand(getId(), getHeader(), getPayload());
    }
}
