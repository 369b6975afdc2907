/*
 * Follows a purchase step by step: a wall is displayed, the purchase starts and returns a signed
 * wall, then it succeeds, is aborted or the wall is closed. Slot lookups and sku detail refreshes
 * sit alongside these steps.
 */
package com.dormevo.api;

/**
 * The purchase funnel of a session: slots, prices and the purchase notifications.
 */
public interface PurchaseService {
    PaymentWallSlot[] getPaymentWallSlots(PaymentWallAd ad);

    PaymentWallSlot getPurchasedSlot(String sku);

    void notifyPaymentWallDisplayed(PaymentWallAd ad, String context);

    SignedPaymentWall notifyPurchaseStart(String sku, PaymentWallAd ad);

    /** Arguments in the plug-in's order: sku, currency code, price micros, purchase data, signature. */
    void notifyPurchaseSuccess(String sku, String currencyCode, long micros, String purchaseData, String signature);

    void notifyPurchaseAborted(String sku);

    void notifyPaymentWallClosed();

    /**
     * Finds a slot of the ad from a currency code and a minimum amount.
     */
    PaymentWallSlot getMinimumSlot(PaymentWallAd ad, String currencyCode, long minimumAmount);

    void updateSkuDetails();

    boolean skuDetailsUpdated();
}
