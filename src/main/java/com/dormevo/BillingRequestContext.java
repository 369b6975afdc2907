/*
 * Every message path here ends on one worker: inbound builders are built by the HandlerChain and
 * delivered to its handlers, outbound messages sit in their queue until OutgoingMessageSender
 * passes them on, and batched messages wait in a third queue until a count or a timer moves them
 * to outbound. The chain gets the same handler list this class adds to, so handlers added after
 * construction are still reached. start sets off the handlers' onStart, the periodic drain and the
 * flush timer; enqueue and configureBatching share the batching settings.
 */
package com.dormevo;

import android.content.Context;
import android.os.Looper;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageBatchingSettings;
import com.squareup.tape.ObjectQueue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's dispatcher: inbound builders go through the HandlerChain, outbound messages through
 * the file queue to the outbound (HTTP) handlers, and non-urgent messages wait in the batch queue
 * until the batching settings flush them to the outbound queue.
 */
public final class BillingRequestContext extends MessageDispatcher {
    private final MessageQueue<SRMessageBuilder> inbound;
    private final MessageQueue<SRMessage> outbound;
    private final MessageQueue<SRMessage> batch;
    /**
     * Copy-on-write so handlers can be added from any thread while the worker iterates; the chain
     * iterates this very list.
     */
    private final List<MessageHandler> handlers = new CopyOnWriteArrayList<>();
    private final List<MessageHandler> outboundHandlers = new CopyOnWriteArrayList<>();
    private final HandlerChain chain;
    private final HandlerHolders.HandlerHolder inboundHolder;
    private final OutgoingMessageSender sender;
    /**
     * Replaced by configureBatching; enqueue reads its count threshold and the flush timer its
     * period.
     */
    private MessageBatchingSettings batching = new MessageBatchingSettings(10, 60000L);
    /**
     * The running flush timer, kept so configureBatching can cancel it before starting the next
     * one.
     */
    private ScheduledFuture<?> flushFuture;

    public BillingRequestContext(ObjectQueue<SRMessage<?>> memoryQueue, ObjectQueue<SRMessage<?>> eventQueue,
                                 ObjectQueue<SRMessage<?>> batchQueue, MessagePipeline pipeline, Context context, Looper looper) {
        // The three tape queues become, in order, the inbound builder queue, the outbound message
        // queue and the batch queue.
        this.inbound = new MessageQueue<>(memoryQueue);
        this.outbound = new MessageQueue<>(eventQueue);
        this.batch = new MessageQueue<>(batchQueue);
        this.chain = new HandlerChain(pipeline, handlers, pendingHandlers);
        this.inboundHolder = new HandlerHolders.HandlerHolder(chain);
        this.sender = new OutgoingMessageSender(outbound, new HandlerHolders.HandlerListHolder(outboundHandlers).handlers);
    }

    public void addHandler(MessageHandler handler) {
        handlers.add(handler);
    }

    public void addOutboundHandler(MessageHandler handler) {
        outboundHandlers.add(handler);
    }

    /**
     * Calls each handler's onStart on the worker thread once SdkContext is set, sends what an
     * earlier run left in the outbound queue and starts the batch flush and the resend timer.
     */
    public void start() {
        post(() -> {
            // Yields until SdkContext.instance is set, so no handler starts before the SDK context
            // exists; the worker is held for that time.
            while (SdkContext.instance == null) {
                Thread.yield();
            }
            for (MessageHandler handler : handlers) handler.onStart();
            for (MessageHandler handler : outboundHandlers) handler.onStart();
        });
        // Delay 0 sends whatever an earlier run left in outbound straight away, then drains again
        // every 60 seconds.
        executor.scheduleWithFixedDelay(logged(this::drain), 0, 60, TimeUnit.SECONDS);
        // Starts the flush timer from the current settings; a later call replaces it.
        configureBatching(batching);
    }

    /** Built and handled at once on the worker thread, else queued for it. */
    @Override
    public void dispatch(SRMessageBuilder<?, ?> builder) {
        // chain.building is true while a pipeline step runs; handling inline then would nest one
        // build inside another, so such builders are queued.
        if (onWorker() && !chain.building) {
            chain.handle(builder);
        } else {
            // Queued first, then a task is submitted with the queue and the chain's holder to work
            // through.
            inbound.add(builder);
            executor.submit(new MessageDispatchTask(inbound, inboundHolder.handler));
        }
    }

    @Override
    public void dispatch(SRMessage<?> message) {
        // Stored before the drain is posted, so the drain finds it in the queue.
        outbound.add(message);
        post(this::drain);
    }

    /** Builds the message now and keeps it in the batch queue for the next flush. */
    public void enqueue(final SRMessageBuilder<?, ?> builder) {
        post(() -> {
            // Runs the full pipeline now; a failure is logged by the chain and comes back as null,
            // which drops the message.
            SRMessage<?> message = chain.build(builder);
            if (message == null) return;
            batch.add(message);
            // Count trigger: with a threshold of 10, the tenth batched message flushes at once
            // instead of waiting for the timer.
            if (batch.size() >= batching.getMessagesBeforeFlush()) flush();
        });
    }

    /** Hands a local event to the inbound handlers without the pipeline: nothing is sent. */
    public void publish(final SRMessageBuilder<?, ?> builder) {
        post(() -> chain.deliver(builder.build()));
    }

    public ScheduledFuture<?> scheduleAtFixedRate(Runnable task, long initialDelay, long period, TimeUnit unit) {
        return executor.scheduleAtFixedRate(logged(task), initialDelay, period, unit);
    }

    /**
     * Synchronized so two concurrent calls cannot both start a timer and leave one of them
     * uncancelled.
     */
    public synchronized void configureBatching(MessageBatchingSettings settings) {
        batching = settings;
        // cancel(false) lets a flush that is already running finish; only later runs stop.
        if (flushFuture != null) flushFuture.cancel(false);
        // scheduleAtFixedRate throws on a period of zero or less, so the period is raised to at
        // least 1 ms; e.g. 0 becomes 1.
        long millis = Math.max(1L, settings.getMillisBeforeFlush());
        flushFuture = scheduleAtFixedRate(this::flush, millis, millis, TimeUnit.MILLISECONDS);
    }

    private void flush() {
        // poll only reads the head and remove runs after the add, so a message leaves batch only
        // once it is already in outbound.
        for (SRMessage message; (message = batch.poll()) != null; batch.remove()) {
            outbound.add(message);
        }
        // Sends what was just moved.
        drain();
    }

    private void drain() {
        sender.call();
    }
}
