/*
 * Gives any store's purchase receipt one shape: the receipt text and its signature.
 */
package com.dormevo.messages.payload;

/**
 * A store's receipt of a purchase: the signed receipt data and its signature.
 */
public interface EcosystemReceiptOfPurchase {
    String getReceipt();

    String getSignature();
}
