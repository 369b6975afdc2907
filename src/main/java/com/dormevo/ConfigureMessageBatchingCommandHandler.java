/*
 * Forwards the payload of each ConfigureMessageBatchingCommand to
 * BillingRequestContext.configureBatching and adds no behaviour of its own.
 */
package com.dormevo;

import com.dormevo.messages.command.ConfigureMessageBatchingCommand;
import com.dormevo.messages.handler.NoopHandler;

/**
 * Handler for ConfigureMessageBatchingCommand.
 */
public final class ConfigureMessageBatchingCommandHandler extends NoopHandler {

    /**
     * The dispatcher that SdkContext builds around its message queues; set once in the
     * constructor.
     */
    private BillingRequestContext dispatcher;

    public ConfigureMessageBatchingCommandHandler(BillingRequestContext dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void handle(ConfigureMessageBatchingCommand message) {
        dispatcher.configureBatching(message.getPayload());
    }
}
