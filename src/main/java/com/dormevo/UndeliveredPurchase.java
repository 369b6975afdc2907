/*
 * Holds a validated purchase together with the raw purchase data and signature it arrived with.
 * The fields are package-private and fixed at construction.
 */
package com.dormevo;

import com.dormevo.api.Purchase;

/**
 * A validated purchase that the game has not yet reported as delivered, with its Play Store data.
 */
public final class UndeliveredPurchase {
    final Purchase purchase;
    final String purchaseData;
    final String signature;

    public UndeliveredPurchase(Purchase purchase, String purchaseData, String signature) {
        this.purchase = purchase;
        this.purchaseData = purchaseData;
        this.signature = signature;
    }
}
