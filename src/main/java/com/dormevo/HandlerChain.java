/*
 * Turns an inbound builder into a message through the pipeline, then offers the message to the
 * regular handlers and after them to the pending-response handlers. The dispatcher also calls
 * build and deliver on their own, for batched messages and local events. A failing pipeline or
 * handler is logged and contained, so the other handlers still run.
 */
package com.dormevo;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.handler.MessageHandler;

/**
 * Builds an inbound message through the pipeline and hands it to every handler, then to the
 * handlers waiting for a response. Runs on the dispatcher thread only.
 */
public final class HandlerChain {
    private final MessagePipeline pipeline;
    /**
     * Iterated afresh on every delivery, so items added to the lists passed in are seen on the
     * next message.
     */
    private final Iterable<MessageHandler> handlers;
    private final Iterable<PendingResponseHandler> pendingHandlers;
    /** True while the pipeline runs, so messages its steps send are queued instead of nested. */
    boolean building;

    HandlerChain(MessagePipeline pipeline, Iterable<MessageHandler> handlers, Iterable<PendingResponseHandler> pendingHandlers) {
        this.pipeline = pipeline;
        this.handlers = handlers;
        this.pendingHandlers = pendingHandlers;
    }

    public void handle(SRMessageBuilder builder) {
        SRMessage<?> message = build(builder);
        if (message != null) deliver(message);
    }

    /** Returns null, after logging, when the pipeline fails, so the message is dropped. */
    SRMessage<?> build(SRMessageBuilder builder) {
        // Set here and cleared in finally, so an exception cannot leave dispatch queuing from then
        // on.
        building = true;
        try {
            return pipeline.build(builder);
        } catch (RuntimeException e) {
            DiagnosticsLogger.logWarningWithThrowable(LogTags.TAG, "Dropped " + builder.getClass().getSimpleName(), e);
            return null;
        } finally {
            building = false;
        }
    }

    void deliver(SRMessage<?> message) {
        for (MessageHandler handler : handlers) {
            // Every handler is offered the message, whatever kind it is; the message's accept
            // decides what each handler sees.
            accept(message, handler);
        }
        for (MessageHandler handler : pendingHandlers) {
            accept(message, handler);
        }
    }

    private static void accept(SRMessage<?> message, MessageHandler handler) {
        try {
            message.accept(handler);
        } catch (RuntimeException e) {
            // A handler's failure is logged with both class names and the loop moves on to the
            // next handler.
            DiagnosticsLogger.logWarningWithThrowable(LogTags.TAG, handler.getClass().getSimpleName() + " failed on " + message.getClass().getSimpleName(), e);
        }
    }
}
