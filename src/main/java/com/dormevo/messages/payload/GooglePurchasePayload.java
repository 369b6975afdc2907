/*
 * Records a completed store purchase: the payment wall identifiers it came from, the product
 * details, the slot bought, the raw purchase data with its signature, and the purchase time. It
 * implements EcosystemReceiptOfPurchase, and getReceipt hands back the raw purchase data. All nine
 * fields are assigned only in the constructor. Equality and hashing compare every field and treat
 * two nulls as equal.
 */
package com.dormevo.messages.payload;

import com.dormevo.api.GooglePlayProductDetails;
import com.dormevo.api.PaymentWallSlot;

import java.io.Serializable;

public class GooglePurchasePayload implements EcosystemReceiptOfPurchase, Serializable {
private String paymentWallId;
private String paymentWallKey;
private String paymentWallPackageId;
private String paymentWallContext;
private GooglePlayProductDetails skuDetails;
private PaymentWallSlot purchasedSlot;
private String purchaseData;
private String signature;
private Long purchaseTime;

public GooglePurchasePayload() {
 }

/**
 * The first four parameters come in the order package id, key, id, context, which differs from the
 * field declaration order. All four are Strings, so passing them in the wrong order still
 * compiles.
 */
public GooglePurchasePayload(String paymentWallPackageId, String paymentWallKey, String paymentWallId, String paymentWallContext, GooglePlayProductDetails skuDetails, PaymentWallSlot purchasedSlot, String purchaseData, String signature, Long purchaseTime) {
 this.paymentWallId = paymentWallId;
 this.paymentWallKey = paymentWallKey;
 this.paymentWallPackageId = paymentWallPackageId;
 this.paymentWallContext = paymentWallContext;
 this.skuDetails = skuDetails;
 this.purchasedSlot = purchasedSlot;
 this.purchaseData = purchaseData;
 this.signature = signature;
 this.purchaseTime = purchaseTime;
    }

public String getPaymentWallId() {
 return this.paymentWallId;
    }

public PaymentWallSlot getPurchasedSlot() {
 return this.purchasedSlot;
    }

public String getPurchaseData() {
 return this.purchaseData;
    }

/**
 * Returns the same purchaseData string as getPurchaseData; there is no separate receipt field.
 */
public String getReceipt() {
 return this.purchaseData;
    }

public String getSignature() {
 return this.signature;
    }

public GooglePlayProductDetails getSkuDetails() {
 return this.skuDetails;
    }

public Long getPurchaseTime() {
 return this.purchaseTime;
    }

public String getPaymentWallPackageId() {
 return this.paymentWallPackageId;
    }

public String getPaymentWallKey() {
 return this.paymentWallKey;
    }

public String getPaymentWallContext() {
 return this.paymentWallContext;
    }

public boolean equals(Object o) {
 // Starts false, so null or an object of another runtime class falls through as unequal. The chain
 // below stops at the first field that differs.
 boolean result = false;
        if (this == o) {
 result = true;
        } else if (o != null && this.getClass() == o.getClass()) {
            GooglePurchasePayload that = (GooglePurchasePayload) o;
            if (this.paymentWallId != null ? !this.paymentWallId.equals(that.paymentWallId) : that.paymentWallId != null) {
                result = false;
            } else if (this.paymentWallPackageId != null ? !this.paymentWallPackageId.equals(that.paymentWallPackageId) : that.paymentWallPackageId != null) {
                result = false;
            } else if (this.paymentWallKey != null ? !this.paymentWallKey.equals(that.paymentWallKey) : that.paymentWallKey != null) {
                result = false;
            } else if (this.paymentWallContext != null ? !this.paymentWallContext.equals(that.paymentWallContext) : that.paymentWallContext != null) {
                result = false;
            } else if (this.skuDetails != null ? !this.skuDetails.equals(that.skuDetails) : that.skuDetails != null) {
                result = false;
            } else if (this.purchasedSlot != null ? !this.purchasedSlot.equals(that.purchasedSlot) : that.purchasedSlot != null) {
                result = false;
            } else if (this.purchaseData != null ? !this.purchaseData.equals(that.purchaseData) : that.purchaseData != null) {
                result = false;
            } else if (this.signature != null ? !this.signature.equals(that.signature) : that.signature != null) {
                result = false;
            } else if (this.purchaseTime != null) {
 result = this.purchaseTime.equals(that.purchaseTime);
            } else {
                result = that.purchaseTime == null;
            }
        }
        return result;
    }

/**
 * Uses the same nine fields as equals, so equal payloads hash alike. Null counts as 0, and each
 * step multiplies the running value by 31, with int overflow wrapping.
 */
public int hashCode() {
 int result = this.paymentWallId != null ? this.paymentWallId.hashCode() : 0;
 result = 31 * result + (this.paymentWallPackageId != null ? this.paymentWallPackageId.hashCode() : 0);
 result = 31 * result + (this.paymentWallKey != null ? this.paymentWallKey.hashCode() : 0);
 result = 31 * result + (this.paymentWallContext != null ? this.paymentWallContext.hashCode() : 0);
 result = 31 * result + (this.skuDetails != null ? this.skuDetails.hashCode() : 0);
 result = 31 * result + (this.purchasedSlot != null ? this.purchasedSlot.hashCode() : 0);
 result = 31 * result + (this.purchaseData != null ? this.purchaseData.hashCode() : 0);
 result = 31 * result + (this.signature != null ? this.signature.hashCode() : 0);
 result = 31 * result + (this.purchaseTime != null ? this.purchaseTime.hashCode() : 0);
 return result;
    }

public String toString() {
    // Prints purchaseData and signature in full.
    return "GooglePurchasePayload{paymentWallId=\'" + this.paymentWallId + '\'' + ", paymentWallPackageId=\'" + this.paymentWallPackageId + '\'' + ", paymentWallKey=\'" + this.paymentWallKey + '\'' + ", paymentWallContext=\'" + this.paymentWallContext + '\'' + ", skuDetails=" + this.skuDetails + ", purchasedSlot=" + this.purchasedSlot + ", purchaseData=\'" + this.purchaseData + '\'' + ", signature=\'" + this.signature + '\'' + ", purchaseTime=" + this.purchaseTime + '}';
    }
}
