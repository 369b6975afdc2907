/*
 * Gathers a header and an AppleItunesPurchasePayload through chained calls that store each one in
 * SRMessageBuilder. build then combines them with the base class's id to make a
 * ValidateAppleItunesPurchaseCommand.
 */
package com.dormevo.messages.command.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.command.ValidateAppleItunesPurchaseCommand;
import com.dormevo.messages.payload.AppleItunesPurchasePayload;

/**
 * Builds a ValidateAppleItunesPurchaseCommand. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class ValidateAppleItunesPurchaseCommandBuilder extends SRMessageBuilder<AppleItunesPurchasePayload, ValidateAppleItunesPurchaseCommand> {
    @Override
    public ValidateAppleItunesPurchaseCommandBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    @Override
    public ValidateAppleItunesPurchaseCommandBuilder withPayload(AppleItunesPurchasePayload payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Each call makes a new command from the values held at that moment, so later with-calls
     * change only commands built afterwards.
     */
    @Override
    public ValidateAppleItunesPurchaseCommand build() {
        return new ValidateAppleItunesPurchaseCommand(getId(), getHeader(), getPayload());
    }
}
