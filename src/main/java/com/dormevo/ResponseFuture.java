/*
 * Turns a request into a Future for its reply. In a task on the client, it dispatches the request,
 * sets the awaited key from the request's trace id and replays messages buffered so far. The
 * FutureTask wraps this object, whose call returns the result the handler sets.
 */
package com.dormevo;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageBuilder;

import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public final class ResponseFuture<T extends SRMessage<?>> implements Callable {
	T result;

	final FutureTask<T> future;

	PendingResponseHandler handler;

	MessageDispatcher client;

	@Override
	public final Object call() {
		return result;
	}

    public static <T extends SRMessage<?>> Future<T> sendRequest(MessageDispatcher client, SRMessageBuilder<?, ?> request, Class<T> responseType) {
        final ResponseFuture result = new ResponseFuture(client, responseType);

        // Registering before dispatch means replies arriving while the request is sent are
        // buffered rather than missed.
        client.register(result.handler);
        client.execute(() -> {
            client.dispatch(request);

            PendingResponseHandler pendingHandler = result.handler;
            pendingHandler.awaitedKey = PendingResponseHandler.createKey(request.getHeader().getTraceId(), pendingHandler.messageType);

            // A clone is iterated because other threads may add to the vector during the replay.
            for (SRMessage message : (Vector<SRMessage>) pendingHandler.pendingMessages.clone()) {
                pendingHandler.deliver(message);
            }
        });

        return result.future;
    }

	private ResponseFuture(MessageDispatcher client, Class responseType) {
		this.client = client;
		this.future = new FutureTask<T>(this);
		this.handler = new PendingResponseHandler(this, responseType);
	}
}
