/*
 * Collects a Google Play purchase through chained setters. build() fills the payload's first four
 * constructor arguments with null and passes the rest in the constructor's own order.
 */
package com.dormevo.messages.payload.builder;

import com.dormevo.api.GooglePlayProductDetails;
import com.dormevo.api.PaymentWallSlot;
import com.dormevo.messages.payload.GooglePurchasePayload;

/**
 * Collects a Google Play purchase (a subscription found by the billing scrape); it belongs to no
 * payment wall, so the wall fields stay null.
 */
public class GooglePurchasePayloadBuilder {
    private String purchaseData;
    private String signature;
    private GooglePlayProductDetails skuDetails;
    /**
     * Boxed Long, so an unset time stays null instead of becoming 0.
     */
    private Long purchaseTime;
    private PaymentWallSlot purchasedSlot;

    public GooglePurchasePayloadBuilder setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
        return this;
    }

    public GooglePurchasePayloadBuilder setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    public GooglePurchasePayloadBuilder setSkuDetails(GooglePlayProductDetails skuDetails) {
        this.skuDetails = skuDetails;
        return this;
    }

    public GooglePurchasePayloadBuilder setPurchaseTime(Long purchaseTime) {
        this.purchaseTime = purchaseTime;
        return this;
    }

    public GooglePurchasePayloadBuilder setPurchasedSlot(PaymentWallSlot purchasedSlot) {
        this.purchasedSlot = purchasedSlot;
        return this;
    }

    public GooglePurchasePayload build() {
        // The order differs from the field order: skuDetails and purchasedSlot come before
        // purchaseData and signature, and purchaseTime is last.
        return new GooglePurchasePayload(null, null, null, null, skuDetails, purchasedSlot, purchaseData, signature, purchaseTime);
    }
}
