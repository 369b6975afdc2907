/*
 * Carries the same four payment wall strings as PaymentWallCloseInfo, package id, key, context and
 * wall id, as a serializable value with no setters. equals, hashCode and toString use all four
 * fields, and each may be null. The constructor takes context third and wall id fourth, so
 * positional arguments must follow this class's own order.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;

public class PaymentWallViewInfo implements Serializable {

    private String paymentWallPackageId;
    private String paymentWallKey;
    private String paymentWallContext;
    private String paymentWallId;

    public PaymentWallViewInfo() {
    }

    public PaymentWallViewInfo(String paymentWallPackageId, String paymentWallKey, String paymentWallContext, String paymentWallId) {
        this.paymentWallPackageId = paymentWallPackageId;
        this.paymentWallKey = paymentWallKey;
        this.paymentWallContext = paymentWallContext;
        this.paymentWallId = paymentWallId;
    }

    public String getPaymentWallPackageId() {
        return paymentWallPackageId;
    }

    public String getPaymentWallKey() {
        return paymentWallKey;
    }

    public String getPaymentWallContext() {
        return paymentWallContext;
    }

    public String getPaymentWallId() {
        return paymentWallId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class check: a PaymentWallCloseInfo holding the same four strings is not equal to
        // this object, and neither is any subclass instance.
        if (o == null || getClass() != o.getClass()) return false;

        PaymentWallViewInfo that = (PaymentWallViewInfo) o;

        // Each field is compared null-safely: two nulls match, a null and a non-null do not, and
        // otherwise String.equals decides.
        if (paymentWallPackageId != null ? !paymentWallPackageId.equals(that.paymentWallPackageId) : that.paymentWallPackageId != null)
            return false;
        if (paymentWallContext != null ? !paymentWallContext.equals(that.paymentWallContext) : that.paymentWallContext != null)
            return false;
        if (paymentWallKey != null ? !paymentWallKey.equals(that.paymentWallKey) : that.paymentWallKey != null)
            return false;
        if (paymentWallId != null ? !paymentWallId.equals(that.paymentWallId) : that.paymentWallId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hash order follows the constructor: package id, key, context, wall id. With all four
        // fields null, as after the no-argument constructor, the result is 0.
        int result = (paymentWallPackageId != null ? paymentWallPackageId.hashCode() : 0);
        result = 31 * result + (paymentWallKey != null ? paymentWallKey.hashCode() : 0);
        result = 31 * result + (paymentWallContext != null ? paymentWallContext.hashCode() : 0);
        result = 31 * result + (paymentWallId != null ? paymentWallId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PaymentWallViewInfo{" +
               "paymentWallPackageId='" + paymentWallPackageId + '\'' +
               ", paymentWallKey='" + paymentWallKey + '\'' +
               ", paymentWallContext='" + paymentWallContext + '\'' +
               ", paymentWallId='" + paymentWallId + '\'' +
               '}';
    }
}
