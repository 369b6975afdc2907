/*
 * Drains an outgoing message queue when run as a Callable: every handler in turn visits each
 * polled message, which is then marked complete on the queue. A transport exception ends the drain
 * at once without completing that message. Any other runtime exception is logged and the message
 * is completed, so the loop moves on.
 */
package com.dormevo;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.handler.MessageHandler;

import java.util.concurrent.Callable;

public final class OutgoingMessageSender implements Callable {
    private final MessageQueue<SRMessage> outgoingQueue;
    private final Iterable<MessageHandler> handlers;

    private static final Logger2 logger = LoggerFactory2.getLogger();

    @Override
    public final Object call() {
        return drainQueue();
    }

    public OutgoingMessageSender(MessageQueue<SRMessage> outgoingQueue, Iterable<MessageHandler> handlers) {
        this.outgoingQueue = outgoingQueue;
        this.handlers = handlers;
    }

    private Boolean drainQueue() {
        while (outgoingQueue.size() != 0) {
            final SRMessage message = this.outgoingQueue.poll();
            try {
                // A null poll while the queue still reports entries completes one entry before the
                // size check runs again.
                if (message == null) {
                    if (outgoingQueue.size() != 0) {
                        outgoingQueue.complete();
                    }
                    continue;
                }

                String text = "Outgoing message: " + message.getClass().getSimpleName();

                for (MessageHandler handler : handlers) {
                    message.accept(handler);
                }
                this.outgoingQueue.complete();
            } catch (HttpMessageHandler.HttpTransportException e) {
                String text = "MessageSendException: " + e.getMessage();
                return true;
            } catch(RuntimeException e) {
                logger.log("RuntimeException while sending message: " + message.getClass().getSimpleName() + ": " +e.getMessage());
                outgoingQueue.complete();
            }
        }
        return Boolean.TRUE;
    }
}
