/*
 * Holds the fields that notifyPurchaseStart writes to one purchases row, as read back for a SKU.
 * notifyPurchaseSuccess turns them into the validation payload and its lifecycle id.
 */
package com.dormevo;

import com.dormevo.api.GooglePlayProductDetails;
import com.dormevo.api.PaymentWallSlot;
import com.dormevo.messages.MessageLifecycleId;

/**
 * A started purchase as the purchases table keeps it: its flow, wall, slot and SKU details.
 */
public final class PurchaseDetails {
    /**
     * Used as the lifecycle id of the messages for this purchase.
     */
    final MessageLifecycleId flowId;
    final String paymentWallPackageId;
    final String paymentWallKey;
    final String paymentWallId;
    /**
     * notifyPurchaseStart stores null here when the purchase's ad is not the one last displayed.
     */
    final String paymentWallContext;
    final PaymentWallSlot slot;
    /**
     * Null when the SKU's details had not been fetched by the time the purchase started.
     */
    final GooglePlayProductDetails details;

    public PurchaseDetails(MessageLifecycleId flowId, String paymentWallPackageId, String paymentWallKey, String paymentWallId,
                           String paymentWallContext, PaymentWallSlot slot, GooglePlayProductDetails details) {
        this.flowId = flowId;
        this.paymentWallPackageId = paymentWallPackageId;
        this.paymentWallKey = paymentWallKey;
        this.paymentWallId = paymentWallId;
        this.paymentWallContext = paymentWallContext;
        this.slot = slot;
        this.details = details;
    }
}
