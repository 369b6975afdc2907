/*
 * A plain static field with no synchronization; it stays null until assigned.
 */
package com.dormevo;

/**
 * The SDK's one purchase flow state, set by SdkContext for the sessions and the PricingService.
 */
public final class PurchaseStateHolder {
    public static PurchaseFlowState state;

    private PurchaseStateHolder() {
    }
}
