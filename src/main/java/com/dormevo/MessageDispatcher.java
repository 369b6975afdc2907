/*
 * Owns one daemon thread behind a ScheduledThreadPoolExecutor. post, execute, submit and schedule
 * all queue work on that thread. Every task is wrapped by logged, so a RuntimeException is logged
 * instead of reaching the executor. Subclasses provide the two dispatch routes, and send is the
 * builder route under another name. onWorker lets code check whether it is already running on the
 * dispatcher thread.
 */
package com.dormevo;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageBuilder;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's single worker thread: runs posted work in order and routes messages. A builder is
 * dispatched inbound (built, then handled); a built message is dispatched outbound (queued, then
 * posted to the server).
 */
public abstract class MessageDispatcher {
    /**
     * A copy-on-write list lets handlers register from any thread while another thread iterates
     * over the list.
     */
    final Collection<PendingResponseHandler> pendingHandlers = new CopyOnWriteArrayList<>();
    final ScheduledThreadPoolExecutor executor;
    private volatile Thread worker;

    protected MessageDispatcher() {
        // One core thread means tasks run one at a time, in the order they were queued or became
        // due.
        executor = new ScheduledThreadPoolExecutor(1, runnable -> {
            Thread thread = new Thread(runnable, "DormeVo-dispatcher");
            // As a daemon, this thread does not keep the process alive.
            thread.setDaemon(true);
            // The thread is recorded when the factory makes it. If the executor ever replaces its
            // thread, the new one becomes the worker that onWorker compares against.
            worker = thread;
            return thread;
        });
    }

    public abstract void dispatch(SRMessageBuilder<?, ?> builder);

    public abstract void dispatch(SRMessage<?> message);

    public void send(SRMessageBuilder<?, ?> builder) {
        dispatch(builder);
    }

    public void post(Runnable task) {
        executor.execute(logged(task));
    }

    public void execute(Runnable task) {
        post(task);
    }

    public Future<?> submit(Runnable task) {
        // Because logged catches a RuntimeException, the returned Future completes normally even
        // when the task failed.
        return executor.submit(logged(task));
    }

    public ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
        return executor.schedule(logged(task), delay, unit);
    }

    public void register(PendingResponseHandler handler) {
        pendingHandlers.add(handler);
    }

    final boolean onWorker() {
        // Returns false until the executor has made its first thread, because worker is still
        // null.
        return Thread.currentThread() == worker;
    }

    static Runnable logged(final Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                DiagnosticsLogger.logWarningWithThrowable(LogTags.TAG, "Task failed", e);
            }
        };
    }
}
