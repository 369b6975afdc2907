/*
 * Carries a receipt string together with its purchase context: a payment wall ID, the purchased
 * slot, a purchase ID, and currency code and price kept as plain strings. The
 * EcosystemReceiptOfPurchase view exposes the receipt through getReceipt, and getSignature always
 * returns null. Equality and hashing cover all six fields and treat null fields safely. toString
 * shortens the receipt so that long receipts do not fill logs.
 */
package com.dormevo.messages.payload;

import com.dormevo.api.PaymentWallSlot;
import com.dormevo.api.PurchaseId;

import java.io.Serializable;

public class AppleItunesPurchasePayload implements EcosystemReceiptOfPurchase, Serializable {
    private String appleReceipt;
    private String paymentWallId;
    private PaymentWallSlot purchasedSlot;
    private PurchaseId purchaseId;
    private String purchaseCurrencyCode;
    /**
     * Price is held as a string and is neither parsed nor checked here, so its format is whatever
     * the sender supplied.
     */
    private String purchaseCurrencyPrice;

    public AppleItunesPurchasePayload() {}

    public AppleItunesPurchasePayload(String appleReceipt, String paymentWallId, PaymentWallSlot purchasedSlot, PurchaseId purchaseId, String purchaseCurrencyCode, String purchaseCurrencyPrice) {
        this.appleReceipt = appleReceipt;
        this.paymentWallId = paymentWallId;
        this.purchasedSlot = purchasedSlot;
        this.purchaseId = purchaseId;
        this.purchaseCurrencyCode = purchaseCurrencyCode;
        this.purchaseCurrencyPrice = purchaseCurrencyPrice;
    }

    public String getPurchaseCurrencyCode() {
        return purchaseCurrencyCode;
    }

    public String getPurchaseCurrencyPrice() {
        return purchaseCurrencyPrice;
    }

    public String getAppleReceipt() {
        return appleReceipt;
    }

    public String getPaymentWallId() {
        return paymentWallId;
    }

    public PaymentWallSlot getPurchasedSlot() {
        return purchasedSlot;
    }

    public PurchaseId getPurchaseId() {
        return purchaseId;
    }

    /**
     * Returns the same field as getAppleReceipt, so both accessors always agree.
     */
    @Override
    public String getReceipt() {
        return appleReceipt;
    }

    /**
     * This payload always reports no signature. Code that reads the interface must handle a null
     * signature for this type.
     */
    @Override
    public String getSignature() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means an instance of a subclass never equals an instance of this
        // class, even when every field matches.
        if (o == null || getClass() != o.getClass()) return false;

        AppleItunesPurchasePayload that = (AppleItunesPurchasePayload) o;

        if (appleReceipt != null ? !appleReceipt.equals(that.appleReceipt) : that.appleReceipt != null) return false;
        if (paymentWallId != null ? !paymentWallId.equals(that.paymentWallId) : that.paymentWallId != null)
            return false;
        if (purchaseCurrencyCode != null ? !purchaseCurrencyCode.equals(that.purchaseCurrencyCode) : that.purchaseCurrencyCode != null)
            return false;
        if (purchaseCurrencyPrice != null ? !purchaseCurrencyPrice.equals(that.purchaseCurrencyPrice) : that.purchaseCurrencyPrice != null)
            return false;
        if (purchaseId != null ? !purchaseId.equals(that.purchaseId) : that.purchaseId != null) return false;
        if (purchasedSlot != null ? !purchasedSlot.equals(that.purchasedSlot) : that.purchasedSlot != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // The hash covers the same six fields that equals compares, though in a different order.
        // Equal objects therefore always share a hash.
        int result = appleReceipt != null ? appleReceipt.hashCode() : 0;
        result = 31 * result + (paymentWallId != null ? paymentWallId.hashCode() : 0);
        result = 31 * result + (purchasedSlot != null ? purchasedSlot.hashCode() : 0);
        result = 31 * result + (purchaseId != null ? purchaseId.hashCode() : 0);
        result = 31 * result + (purchaseCurrencyCode != null ? purchaseCurrencyCode.hashCode() : 0);
        result = 31 * result + (purchaseCurrencyPrice != null ? purchaseCurrencyPrice.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The receipt is cut to its first 30 characters followed by "...". A 200-character receipt
        // prints as 30 characters plus "...", while a receipt of 30 characters or fewer, or a null
        // one, prints unchanged.
        String receiptSummary = appleReceipt;
        if (receiptSummary != null && receiptSummary.length() > 30) {
            receiptSummary = receiptSummary.substring(0, 30) + "...";
        }

        return "AppleItunesPurchasePayload{" +
                "appleReceipt='" + receiptSummary + '\'' +
                ", paymentWallId='" + paymentWallId + '\'' +
                ", purchasedSlot=" + purchasedSlot +
                ", purchaseId=" + purchaseId +
                ", purchaseCurrencyCode='" + purchaseCurrencyCode + '\'' +
                ", purchaseCurrencyPrice='" + purchaseCurrencyPrice + '\'' +
                '}';
    }
}
