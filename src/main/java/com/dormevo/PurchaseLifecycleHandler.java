/*
 * Extends NoopHandler and forwards three purchase events to their own handlers. The
 * package-changed handler is made in the constructor. The validated and invalidated handlers are
 * made in onStart around one PurchaseManager, which is also published to the flow state. onStart
 * must run before a validated or invalidated event arrives, because until then those handler
 * fields are null.
 */
package com.dormevo;

import com.dormevo.messages.event.CurrentPaymentWallPackageChangedEvent;
import com.dormevo.messages.event.PurchaseInvalidatedEvent;
import com.dormevo.messages.event.PurchaseValidatedEvent;
import com.dormevo.messages.handler.NoopHandler;

/**
 * Routes the purchase events to their handlers, which share one PurchaseManager. The manager is
 * made on start, when the SDK's Session (the wallet) exists.
 */
public final class PurchaseLifecycleHandler extends NoopHandler {
    private final PurchaseFlowState flowState;
    private final PaymentWallPackageChangedHandler packageChanged;
    private PurchaseValidatedHandler validated;
    private PurchaseInvalidatedHandler invalidated;

    public PurchaseLifecycleHandler(PurchaseFlowState flowState) {
        this.flowState = flowState;
        // Needs only the flow state, so package changes are handled even before start.
        this.packageChanged = new PaymentWallPackageChangedHandler(flowState);
    }

    @Override
    public void onStart() {
        // Session comes from the SdkContext singleton, so it must already be set when onStart
        // runs.
        PurchaseManager manager = new PurchaseManager(flowState, new PurchaseTracker(), new DatabaseHelperHolder(flowState.helper),
                SdkContext.getInstance().session, flowState.dispatcher);
        // Other code reads the manager through the flow state, such as notifyPurchaseSuccess and
        // deliveryHandler, so it is published before the handlers are made.
        flowState.manager = manager;
        validated = new PurchaseValidatedHandler(manager);
        invalidated = new PurchaseInvalidatedHandler(manager);
    }

    @Override
    public void handle(PurchaseValidatedEvent event) {
        validated.handle(event);
    }

    @Override
    public void handle(PurchaseInvalidatedEvent event) {
        invalidated.handle(event);
    }

    @Override
    public void handle(CurrentPaymentWallPackageChangedEvent event) {
        packageChanged.handle(event);
    }
}
