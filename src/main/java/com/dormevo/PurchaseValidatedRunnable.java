/*
 * Finishes a validated purchase on the manager's executor. When the shared flow is VALIDATING and
 * its purchase id matches this purchase, it logs the purchased SKU and each adjustment SKU, then
 * resets the flow. Otherwise it logs a warning and changes nothing.
 */
package com.dormevo;

import com.dormevo.api.Merchandise;
import com.dormevo.api.Purchase;
import com.dormevo.messages.payload.UserId;

final class PurchaseValidatedRunnable implements Runnable {

  final PurchaseManager manager;

  /**
   * Deserialized from the event's purchase data by PurchaseValidatedHandler, which has already
   * credited the wallet and stored the undelivered row.
   */
  final Purchase purchase;
  final UserId userId;
  final String purchaseData;
  final String signature;

  PurchaseValidatedRunnable(PurchaseManager manager, Purchase purchase, UserId userId,
    String purchaseData, String signature) {
    this.manager = manager;
    this.purchase = purchase;
    this.userId = userId;
    this.purchaseData = purchaseData;
    this.signature = signature;
  }

  @Override
  public void run() {
    final PurchaseFlowState purchaseState = manager.purchaseState;
    /* Make sure we are currently validating a purchase with this purchaseId */
    if (purchaseState.serviceState != PurchaseFlowState.ServiceState.VALIDATING) {
      DiagnosticsLogger.logWarning(SdkContext.TAG,
        "onPurchaseValidated() in state=" + purchaseState.serviceState.toString());
    } else if (!purchase.getPurchaseId().equals(purchaseState.purchaseId)) {
      DiagnosticsLogger.logWarning(SdkContext.TAG, "onPurchaseValidated() called with purchaseId="
        + purchase.getPurchaseId().toString() + ", currentPurchaseId="
        + purchaseState.purchaseId.toString());
    } else {
      // Logging only: the purchased merchandise and both adjustment lists may be null and are then
      // skipped.
      if (purchase.getPurchasedMerchandise() != null) {
        DiagnosticsLogger.logInfo(SdkContext.TAG,
          "Purchased: " + purchase.getPurchasedMerchandise().getSku());
      }
      if (purchase.getVirtualCurrencyMerchandiseAdjustments() != null) {
        for (Merchandise merchandise : purchase.getVirtualCurrencyMerchandiseAdjustments()) {
          DiagnosticsLogger.logInfo(SdkContext.TAG, "Purchase Adjustment: " + merchandise.getSku());
        }
      }
      if (purchase.getInGameItemMerchandiseAdjustments() != null) {
        for (Merchandise merchandise : purchase.getInGameItemMerchandiseAdjustments()) {
          DiagnosticsLogger.logInfo(SdkContext.TAG, "Purchase Adjustment: " + merchandise.getSku());
        }
      }
      // Same reset as PurchaseInvalidatedRunnable, so either outcome returns the flow to
      // PURCHASE_READY with no purchase id and retryCount -1.
      purchaseState.retryCount = -1;
      purchaseState.purchaseId = null;
      purchaseState.serviceState = PurchaseFlowState.ServiceState.PURCHASE_READY;
    }
  }
}
