/*
 * An implementation changes the builder in place. send returns nothing, so its result reaches
 * later steps only through the builder.
 */
package com.dormevo;

import com.dormevo.messages.SRMessageBuilder;

/**
 * One step of the MessagePipeline: completes an outgoing message builder, usually its header.
 */
public interface MessageSink {
    void send(SRMessageBuilder<?, ?> builder);
}
