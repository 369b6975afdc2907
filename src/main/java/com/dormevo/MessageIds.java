/*
 * Pairs a message id and a trace id in final fields so one value carries both. The constructor
 * accepts nulls without checking.
 */
package com.dormevo;

import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.TraceId;

/**
 * The message and trace ids that MessagePipeline.assignIds gave a builder.
 */
public final class MessageIds {
    public final MessageId messageId;
    public final TraceId traceId;

    public MessageIds(MessageId messageId, TraceId traceId) {
        this.messageId = messageId;
        this.traceId = traceId;
    }
}
