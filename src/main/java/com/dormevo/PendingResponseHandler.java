/*
 * Waits for one response to a request. Its handle methods catch a fixed set of incoming types, and
 * each one is buffered in pendingMessages until awaitedKey is set, or checked at once after that.
 * A match needs the same trace id and the exact runtime class. The matching message is stored on
 * the owning ResponseFuture, its FutureTask is run, and this handler is removed from the client's
 * pending handlers.
 */
package com.dormevo;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.command.InstallNewPaymentWallsCommand;
import com.dormevo.messages.event.AckEvent;
import com.dormevo.messages.event.CurrencyDecreaseCompletedEvent;
import com.dormevo.messages.event.CurrencyIncreaseCompletedEvent;
import com.dormevo.messages.event.PingReceivedEvent;
import com.dormevo.messages.event.PurchaseValidationCompletedEvent;
import com.dormevo.messages.event.TagAdded;
import com.dormevo.messages.event.TagRemoved;
import com.dormevo.messages.handler.NoopHandler;
import com.dormevo.messages.payload.TraceId;

import java.util.Vector;

public final class PendingResponseHandler extends NoopHandler {
    final Class messageType;

    private final ResponseFuture owner;

    final Vector<SRMessage<?>> pendingMessages;

    /**
     * Volatile so the write made inside the request task is visible to threads calling dispatch.
     * Null means the awaited key is not set yet, and incoming messages are buffered.
     */
    volatile ResponseKey awaitedKey;

	private static final Logger2 logger = LoggerFactory2.getLogger();

    public PendingResponseHandler(ResponseFuture owner, Class messageType) {
        this.owner = owner;
        this.messageType = messageType;
        this.pendingMessages = new Vector<SRMessage<?>>();
    }

    /**
     * Keys compare trace id and message class, and both tolerate null. The class comparison is
     * exact, so a subclass of the awaited type does not match.
     */
    public static final class ResponseKey<T extends SRMessage<?>> {
        private TraceId traceId;
        private Class<T> messageType;

        private ResponseKey(TraceId traceId, Class<T> messageType) {
            this.traceId = traceId;
            this.messageType = messageType;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ResponseKey)) {
                return false;
            }
            ResponseKey other = (ResponseKey) o;
            if (messageType != null ? !messageType.equals(other.messageType) : other.messageType != null) {
                return false;
            }
            return traceId != null ? traceId.equals(other.traceId) : other.traceId == null;
        }

        @Override
        public final int hashCode() {
            return (traceId != null ? traceId.hashCode() : 0) * 31 + (messageType != null ? messageType.hashCode() : 0);
        }
    }

    static <T extends SRMessage<?>> ResponseKey createKey(TraceId traceId, Class<T> messageType) {
        return new ResponseKey<T>(traceId, messageType);
    }

    @Override
    public final void handle(PingReceivedEvent message) {
        dispatch(message);
    }

    @Override
    public final void handle(CurrencyIncreaseCompletedEvent message) {
        dispatch(message);
    }

    @Override
    public final void handle(CurrencyDecreaseCompletedEvent message) {
        dispatch(message);
    }

    @Override
    public final void handle(InstallNewPaymentWallsCommand message) {
        dispatch(message);
    }

    @Override
    public final void handle(PurchaseValidationCompletedEvent m) {
        dispatch(m);
    }

    @Override
    public final void handle(AckEvent m) {
        dispatch(m);
    }

    @Override
    public final void handle(TagAdded m) {
        dispatch(m);
    }

    @Override
    public final void handle(TagRemoved m) {
        dispatch(m);
    }

    private <T extends SRMessage<?>> void dispatch(T incomingMessage) {
        if (this.awaitedKey != null) {
            deliver(incomingMessage);
        } else {
            this.pendingMessages.add(incomingMessage);
        }
    }

    final void deliver(SRMessage<?> incomingMessage) {
        // The key uses the concrete runtime class: a TagAdded reply carrying the request's trace
        // id matches only when the awaited type is TagAdded.
        ResponseKey key = createKey(incomingMessage.getHeader().getTraceId(), incomingMessage.getClass());
        if (key.equals(this.awaitedKey)) {
            ResponseFuture response = this.owner;
            // The result is set before run, so the FutureTask's call returns it. A FutureTask runs
            // only once, so a later match cannot replace the completed value.
            response.result = incomingMessage;
            response.future.run();
            response.client.pendingHandlers.remove(response.handler);
        }
    }
}
