/*
 * Resets the shared PurchaseFlowState after a purchase is invalidated. It does so only when the
 * flow is VALIDATING and the invalidated purchase id is the one in progress. In any other case it
 * logs a warning and leaves the state unchanged.
 */
package com.dormevo;

import com.dormevo.api.PurchaseId;
import com.dormevo.messages.payload.UserId;

final class PurchaseInvalidatedRunnable implements Runnable {

  final PurchaseManager manager;

  final UserId userId;
  final PurchaseId purchaseId;
  final String purchaseData;
  final String signature;

  PurchaseInvalidatedRunnable(PurchaseManager manager, UserId userId, PurchaseId purchaseId,
    String purchaseData, String signature) {
    this.manager = manager;
    this.userId = userId;
    this.purchaseId = purchaseId;
    this.purchaseData = purchaseData;
    this.signature = signature;
  }

  @Override
  public void run() {
    final PurchaseFlowState purchaseState = manager.purchaseState;
    /* Make sure we are currently validating a purchase with this purchaseId */
    if (!(purchaseState.serviceState == PurchaseFlowState.ServiceState.VALIDATING)) {
      DiagnosticsLogger.logWarning(SdkContext.TAG,
        "onInvalidated() in state=" + purchaseState.serviceState.toString());
    } else if (!purchaseId.equals(purchaseState.purchaseId)) {
      DiagnosticsLogger.logWarning(SdkContext.TAG, "onInvalidated() called with purchaseId="
        + purchaseId.toString() + ", currentPurchaseId=" + purchaseState.purchaseId.toString());
    } else {
      // Clears the in-progress purchase and returns the flow to PURCHASE_READY with retryCount -1,
      // the same reset PurchaseValidatedRunnable performs after a successful validation.
      purchaseState.retryCount = -1;
      purchaseState.purchaseId = null;
      purchaseState.serviceState = PurchaseFlowState.ServiceState.PURCHASE_READY;
    }
  }
}
