/*
 * Holds the fields of a store purchase receipt: order id, package, product, purchase state, time,
 * developer payload and token. A copy constructor rebuilds a receipt from an existing one. When no
 * order id is available, it derives a substitute from a developer payload and product id through
 * getInteralFakeOrderId. Equality compares all seven fields with nulls treated as equal, and
 * accepts subclass instances because it checks with instanceof.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;

public class GooglePurchaseReceipt implements Serializable {
    private String packageName;
    private String productId;
    private Integer purchaseState;
    private Long purchaseTime;
    private String developerPayload;
    private String purchaseToken;
    private String orderId;

    public GooglePurchaseReceipt() {
    }

    /**
     * The order id comes first here, although it is declared last among the fields.
     */
    public GooglePurchaseReceipt(String orderId, String packageName, String productId, Integer purchaseState, Long purchaseTime, String developerPayload, String purchaseToken) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.productId = productId;
        this.purchaseState = purchaseState;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
        this.purchaseToken = purchaseToken;
    }

    /**
     * Copies every field from receipt. The developerPayload and productId arguments are used only
     * to build an order id when none is available; they never replace the copied payload or
     * product id.
     */
    public GooglePurchaseReceipt(GooglePurchaseReceipt receipt, String developerPayload, String productId) {
        if (receipt != null) {
            this.packageName = receipt.packageName;
            this.productId = receipt.productId;
            this.purchaseState = receipt.purchaseState;
            this.purchaseTime = receipt.purchaseTime;
            this.developerPayload = receipt.developerPayload;
            this.purchaseToken = receipt.purchaseToken;
            if (receipt.orderId != null) {
                this.orderId = receipt.orderId;
            } else {
                // For example, payload "p1" and product "gems" give the order id "p1:gems".
                this.orderId = getInteralFakeOrderId(developerPayload, productId);
            }
        } else {
            // With a null receipt, every field except orderId stays null.
            this.orderId = getInteralFakeOrderId(developerPayload, productId);
        }

    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getProductId() {
        return this.productId;
    }

    public Integer getPurchaseState() {
        return this.purchaseState;
    }

    public Long getPurchaseTime() {
        return this.purchaseTime;
    }

    public String getPurchaseToken() {
        return this.purchaseToken;
    }

    public String getDeveloperPayload() {
        return this.developerPayload;
    }

    /**
     * Plain string concatenation, so a null argument appears as the text "null": (null, "gems")
     * gives "null:gems". The separator is not checked in either part, so ("a:b", "c") and ("a",
     * "b:c") both give "a:b:c".
     */
    public static String getInteralFakeOrderId(String developerPayload, String productId) {
        String sep = ":";
        return developerPayload + sep + productId;
    }

    public boolean equals(Object o) {
        // Starts true. Only a non-GooglePurchaseReceipt argument or a differing field sets it
        // false.
        boolean result = true;
        if (this == o) {
            result = true;
        } else if (!(o instanceof GooglePurchaseReceipt)) {
            result = false;
        } else {
            GooglePurchaseReceipt that = (GooglePurchaseReceipt) o;
            if (this.developerPayload != null ? !this.developerPayload.equals(that.developerPayload) : that.developerPayload != null) {
                result = false;
            } else if (this.orderId != null ? !this.orderId.equals(that.orderId) : that.orderId != null) {
                result = false;
            } else if (this.packageName != null ? !this.packageName.equals(that.packageName) : that.packageName != null) {
                result = false;
            } else if (this.productId != null ? !this.productId.equals(that.productId) : that.productId != null) {
                result = false;
            } else if (this.purchaseState != null ? !this.purchaseState.equals(that.purchaseState) : that.purchaseState != null) {
                result = false;
            } else if (this.purchaseTime != null ? !this.purchaseTime.equals(that.purchaseTime) : that.purchaseTime != null) {
                result = false;
            } else if (this.purchaseToken != null ? !this.purchaseToken.equals(that.purchaseToken) : that.purchaseToken != null) {
                result = false;
            }
        }
        return result;
    }

    /**
     * The fields are hashed in a different order from the equals checks, but it is the same seven
     * fields, so equal receipts still hash alike. Null counts as 0.
     */
    public int hashCode() {
        int result = this.orderId != null ? this.orderId.hashCode() : 0;
        result = 31 * result + (this.packageName != null ? this.packageName.hashCode() : 0);
        result = 31 * result + (this.productId != null ? this.productId.hashCode() : 0);
        result = 31 * result + (this.purchaseState != null ? this.purchaseState.hashCode() : 0);
        result = 31 * result + (this.purchaseTime != null ? this.purchaseTime.hashCode() : 0);
        result = 31 * result + (this.developerPayload != null ? this.developerPayload.hashCode() : 0);
        result = 31 * result + (this.purchaseToken != null ? this.purchaseToken.hashCode() : 0);
        return result;
    }

    public String toString() {
        return "GooglePurchaseReceipt{orderId=\'" + this.orderId + '\'' + ", packageName=\'" + this.packageName + '\'' + ", productId=\'" + this.productId + '\'' + ", purchaseState=" + this.purchaseState + ", purchaseTime=" + this.purchaseTime + ", developerPayload=\'" + this.developerPayload + '\'' + ", purchaseToken=\'" + this.purchaseToken + '\'' + '}';
    }
}
