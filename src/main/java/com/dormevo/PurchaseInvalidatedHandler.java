/*
 * Reacts to a server event saying a purchase failed validation. It takes the stored Google
 * purchase out of the manager's pending map and marks the product as a duplicate when that is the
 * outcome. It then queues a PurchaseInvalidatedRunnable with the raw purchase data and signature
 * on the manager's executor.
 */
package com.dormevo;

import com.dormevo.api.GooglePlayPurchase;
import com.dormevo.api.PurchaseId;
import com.dormevo.messages.event.PurchaseInvalidatedEvent;
import com.dormevo.messages.handler.NoopHandler;
import com.dormevo.messages.kinds.ValidationOutcome;
import com.dormevo.messages.payload.UserId;

public final class PurchaseInvalidatedHandler extends NoopHandler {

    private final PurchaseManager validationManager;

    public PurchaseInvalidatedHandler(final PurchaseManager _validationManager) {
        validationManager = _validationManager;
    }

    @Override
    public final void handle(final PurchaseInvalidatedEvent command) {

        final PurchaseId purchaseId = command.getPayload().getPurchaseId();
        final UserId userId = command.getHeader().getUserId();
        // The entry is removed rather than read, so a second event for the same id finds nothing
        // and is only logged.
        final GooglePlayPurchase purchase = validationManager.pendingPurchases.remove(purchaseId);
        if (purchase == null) {
            DiagnosticsLogger.logWarning(SdkContext.TAG, "Purchase Invalidated and Google purchase data not found for purchaseId=" + purchaseId);
        } else {
            // Only a DUPLICATE outcome touches the tracker; any other outcome is just logged
            // before the same follow-up work.
            if (command.getPayload().getOutcome() == ValidationOutcome.DUPLICATE) {
                DiagnosticsLogger.logInfo(SdkContext.TAG, "ValidationManager received a duplicated purchase " + purchaseId);
                validationManager.tracker.markDuplicate(purchase.getProductId());
            } else {
                DiagnosticsLogger.logInfo(SdkContext.TAG, "Purchase Invalidated purchaseId=" + purchaseId);
            }

            final String purchaseData = purchase.getPurchaseData();
            final String signature = purchase.getSignature();

            validationManager.executor.submit(new PurchaseInvalidatedRunnable(validationManager, userId, purchaseId, purchaseData, signature));

        }
    }

}
