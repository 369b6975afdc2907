/*
 * Holds a purchase data string and its signature string as a serializable value with no setters.
 * Both may be null, and both take part in equals, hashCode and toString. Nothing here checks the
 * signature against the data; the class only carries the pair.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;

public class PurchaseValidatedPayload implements Serializable {

    private String purchaseData;
    private String signature;

    public PurchaseValidatedPayload() {
    }

    /**
     * Both strings are stored exactly as passed, with no trimming and no null check.
     */
    public PurchaseValidatedPayload(String purchaseData, String signature) {
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PurchaseValidatedPayload that = (PurchaseValidatedPayload) o;

        if (purchaseData != null ? !purchaseData.equals(that.purchaseData) : that.purchaseData != null)
            return false;
        if (signature != null ? !signature.equals(that.signature) : that.signature != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // For data "a" and a null signature, the hash is 31 * 97 + 0 = 3007, since "a".hashCode()
        // is 97.
        int result = purchaseData != null ? purchaseData.hashCode() : 0;
        result = 31 * result + (signature != null ? signature.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Both values print in full and without quotes, so a null field shows as the bare word
        // null.
        return "PurchaseValidatedPayload{" +
               "purchaseData=" + purchaseData +
               ", signature=" + signature +
               '}';
    }
}
