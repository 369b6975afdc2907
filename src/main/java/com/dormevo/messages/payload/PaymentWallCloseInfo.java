/*
 * Carries four strings for a payment wall: package id, key, wall id and context. It is a
 * serializable value with no setters, and each field may be null and takes part in equals,
 * hashCode and toString. The constructor takes wall id third and context fourth, while
 * PaymentWallViewInfo takes context third and wall id fourth. Moving a positional call from one
 * class to the other therefore swaps those two values without any error.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;

public class PaymentWallCloseInfo implements Serializable {

    private String paymentWallPackageId;
    private String paymentWallKey;
    private String paymentWallId;
    private String paymentWallContext;

    public PaymentWallCloseInfo() {
    }

    public PaymentWallCloseInfo(String paymentWallPackageId,
                                String paymentWallKey,
                                String paymentWallId,
                                String paymentWallContext) {

        this.paymentWallPackageId = paymentWallPackageId;
        this.paymentWallKey = paymentWallKey;
        this.paymentWallId = paymentWallId;
        this.paymentWallContext = paymentWallContext;
    }

    public String getPaymentWallPackageId() {
        return paymentWallPackageId;
    }

    public String getPaymentWallKey() {
        return paymentWallKey;
    }

    public String getPaymentWallId() {
        return paymentWallId;
    }

    public String getPaymentWallContext() {
        return paymentWallContext;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared instead of using instanceof, so a subclass, or a
        // PaymentWallViewInfo holding identical strings, is never equal to this object.
        if (o == null || getClass() != o.getClass()) return false;

        PaymentWallCloseInfo that = (PaymentWallCloseInfo) o;

        // Fields are checked in the order key, package id, wall id, context; the order only
        // decides which mismatch returns first, not the result.
        if (paymentWallKey != null ? !paymentWallKey.equals(that.paymentWallKey) : that.paymentWallKey != null)
            return false;
        if (paymentWallPackageId != null ? !paymentWallPackageId.equals(that.paymentWallPackageId) : that.paymentWallPackageId != null)
            return false;
        if (paymentWallId != null ? !paymentWallId.equals(that.paymentWallId) : that.paymentWallId != null)
            return false;
        if (paymentWallContext != null ? !paymentWallContext.equals(that.paymentWallContext) : that.paymentWallContext != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hash order follows the constructor: package id, key, wall id, context. A null field
        // contributes 0 but still multiplies the earlier terms by 31.
        int result = (paymentWallPackageId != null ? paymentWallPackageId.hashCode() : 0);
        result = 31 * result + (paymentWallKey != null ? paymentWallKey.hashCode() : 0);
        result = 31 * result + (paymentWallId != null ? paymentWallId.hashCode() : 0);
        result = 31 * result + (paymentWallContext != null ? paymentWallContext.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Each string is wrapped in single quotes, so a null field prints as 'null', which looks
        // the same as the literal text null.
        return "PaymentWallCloseInfo{" +
               "paymentWallPackageId='" + paymentWallPackageId + '\'' +
               ", paymentWallKey='" + paymentWallKey + '\'' +
               ", paymentWallId='" + paymentWallId + '\'' +
               ", paymentWallContext='" + paymentWallContext + '\'' +
               '}';
    }
}
