/*
 * Immutable holder for one purchase. It keeps the signed purchase data and signature exactly as
 * received, next to details passed in separately, and only some of those details have getters.
 */
package com.dormevo.api;

/**
 * A purchase as Google Play reports it, with the signed purchase data.
 */
public class GooglePlayPurchase {
    /**
     * The exact text the signature covers. Verifying the signature against anything but these
     * unchanged characters fails.
     */
    private final String purchaseData;
    private final String signature;
    private final String orderId;
    private final String packageName;
    private final String productId;
    private final long purchaseTime;
    private final int purchaseState;
    private final String developerPayload;
    private final String token;
    /**
     * Boxed, so it can be null as well as true or false. Unboxing the result of getAutoRenewing
     * without a null check throws NullPointerException.
     */
    private final Boolean autoRenewing;

    public GooglePlayPurchase(String purchaseData, String signature, String orderId, String packageName, String productId, long purchaseTime,
                              int purchaseState, String developerPayload, String token, Boolean autoRenewing) {
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.orderId = orderId;
        this.packageName = packageName;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.developerPayload = developerPayload;
        this.token = token;
        this.autoRenewing = autoRenewing;
    }

    public String getPurchaseData() {
        return this.purchaseData;
    }

    public String getSignature() {
        return this.signature;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getProductId() {
        return this.productId;
    }

    public long getPurchaseTime() {
        return this.purchaseTime;
    }

    public Boolean getAutoRenewing() {
        return this.autoRenewing;
    }
}
