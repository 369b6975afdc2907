package com.dormevo;

import com.dormevo.messages.SRMessageBuilder;

import java.util.concurrent.Callable;

/**
 * A task which takes the next message from the queue, dispatches it to the handler
 * and then removes it from the queue.
 */
public final class MessageDispatchTask
        implements Callable
{
    private final HandlerChain handler;
    private final MessageQueue<SRMessageBuilder> queue;


    /**
     * Creates a new task which will handle messages from the queue using the given handler
     *
     * @param queue   a queue of SRMessageBuilders
     * @param handler a handler to dispatch the messages to
     */
    public MessageDispatchTask(MessageQueue<SRMessageBuilder> queue, HandlerChain handler)
    {
        this.handler = handler;
        this.queue = queue;
    }

    @Override
    public Object call()
    {
        // The message is only peeked at first and removed after handling, so a handler that throws
        // leaves it at the head of the queue for a retry.
        SRMessageBuilder<?, ?> message = queue.poll();
        if (message != null) {
            handler.handle(message);
            queue.remove();
        }
        // Always returns true, even when the queue was empty and nothing was dispatched.
        return true;
    }
}
