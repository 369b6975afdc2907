/*
 * Gathers a header and a HashMap payload of payment wall packages through chained calls that store
 * each one in SRMessageBuilder. build then combines them with the base class's id to make an
 * InstallNewPaymentWallsCommand.
 */
package com.dormevo.messages.command.builder;

import com.dormevo.api.PaymentWallPackage;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.command.InstallNewPaymentWallsCommand;

import java.util.HashMap;

/**
 * Builds a InstallNewPaymentWallsCommand. withHeader and withPayload return this builder, so calls chain
 * without a cast.
 */
public class InstallNewPaymentWallsBuilder extends SRMessageBuilder<HashMap<String, PaymentWallPackage>, InstallNewPaymentWallsCommand> {
    @Override
    public InstallNewPaymentWallsBuilder withHeader(SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    @Override
    public InstallNewPaymentWallsBuilder withPayload(HashMap<String, PaymentWallPackage> payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Each call makes a new command, but the map passed to it is the same object the builder
     * holds, so commands built from one builder share it.
     */
    @Override
    public InstallNewPaymentWallsCommand build() {
        return new InstallNewPaymentWallsCommand(getId(), getHeader(), getPayload());
    }
}
