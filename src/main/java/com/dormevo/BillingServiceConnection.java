/*
 * Binds the billing service for one task at a time and runs that task on the message dispatcher
 * once the binder arrives. runTask stores the task and asks the service binder to bind.
 * onServiceConnected wraps the binder as a BillingService and queues the task. A task that throws
 * is queued again after two seconds while it reports itself ready. Tasks end by calling
 * unbindService, which runs an optional callback on the dispatcher before unbinding.
 */
package com.dormevo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

final class BillingServiceConnection implements ServiceConnection {

    /**
     * Null until runTask assigns it; a non-null value marks this instance as busy.
     */
    private BillingTask task;
    private String taskId;
    private BillingService service;
    /**
     * Always this instance; a replacement created in runTask has its own self, so it binds and
     * later unbinds itself.
     */
    private BillingServiceConnection self = this;

    private final MessageDispatcher dispatcher;
    private final BillingServiceBinder serviceBinder;

    BillingServiceConnection(final BillingServiceBinder serviceBinder, final MessageDispatcher dispatcher) {

        this.serviceBinder = serviceBinder;
        this.dispatcher = dispatcher;
        task = null;
        taskId = UUID.randomUUID().toString();
    }

    final void runTask(final BillingTask _task) {
        BillingServiceConnection currentConnection = self;

        // A busy instance is not reused: the task goes to a fresh connection that shares the same
        // binder and dispatcher. The fresh one starts with no task, so this loop runs at most
        // once.
        while (currentConnection.task != null) {
            DiagnosticsLogger.logError(SdkContext.TAG, "Tried to run task on existing BillingService, creating new instance");
            currentConnection = new BillingServiceConnection(currentConnection.serviceBinder, currentConnection.dispatcher);
        }
        currentConnection.task = _task;
        DiagnosticsLogger.logDebug(SdkContext.TAG, "Binding Service for task: " + currentConnection.taskId);
        currentConnection.serviceBinder.bind(currentConnection.self);
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder boundService) {

        DiagnosticsLogger.logInfo(SdkContext.TAG, "BillingService onServiceConnected for task:" + taskId);

        // A repeated connect callback keeps the service that was already wrapped.
        if (service == null) {
            service = BillingService.Stub.asInterface(boundService);
        } else {
            DiagnosticsLogger.logDebug(SdkContext.TAG, "ServiceConnection already connected");
        }

        // If no task was set, the runnable unbinds instead of running anything.
        dispatcher.execute(createTaskRunnable(service, task));
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        DiagnosticsLogger.logDebug(SdkContext.TAG, "ServiceConnection disconnected for task:" + taskId);
        service = null;
    }

    private Runnable createTaskRunnable(final BillingService billingService, final BillingTask billingTask) {
        return new Runnable() {
            @Override
            public void run() {
                if (null == billingTask) {
                    DiagnosticsLogger.logDebug(SdkContext.TAG, "BillingService tried to execute null task");
                    unbindService(null);
                } else {
                    DiagnosticsLogger.logInfo(SdkContext.TAG, "Running  task: " + taskId);
                    try {
                        billingTask.run(billingService);
                    } catch (RuntimeException e) {
                        DiagnosticsLogger.logError(SdkContext.TAG, "BillingService runBillingTask caught exception " + e.getMessage());

                        // If the task supports Availability and may still be retried, schedule it again
                        if ((billingTask instanceof Availability) && ((Availability) billingTask).isReady()) {
                            // The retry reuses the service captured at connect time and relies on
                            // the task's own isReady to stop; PrefetchDetailsTask, for example,
                            // stops after its third attempt.
                            dispatcher.schedule(createTaskRunnable(billingService, billingTask), 2000, TimeUnit.MILLISECONDS);
                        }
                    }
                }
            }
        };
    }

    /* package */ final void unbindService(final Runnable callback) {

        // The callback runs first and the unbind after it, both in order with other dispatcher
        // work.
        dispatcher.submit(new Runnable() {
            @Override
            public void run() {
                if (null != callback) {
                    callback.run();
                }
                DiagnosticsLogger.logInfo(SdkContext.TAG, "UnBinding Service for task: " + taskId);
                serviceBinder.unbind(self);
            }
        });
    }

}
