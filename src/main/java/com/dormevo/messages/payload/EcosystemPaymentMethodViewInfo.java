/*
 * Holds the identifiers of one payment wall entry: package id, key, context, id and slot. The
 * constructor is the only place the fields are set, and the getters return them unchanged.
 * Equality and hashing cover all five fields and treat two nulls as equal, so a partly filled
 * instance can still be compared and hashed.
 */
package com.dormevo.messages.payload;

import com.dormevo.api.PaymentWallSlot;

import java.io.Serializable;

public class EcosystemPaymentMethodViewInfo implements Serializable {
    private String paymentWallPackageId;
    private String paymentWallKey;
    private String paymentWallContext;
    private String paymentWallId;
    private PaymentWallSlot paymentWallSlot;

    /**
     * Leaves every field null, which equals, hashCode and toString all tolerate.
     */
    public EcosystemPaymentMethodViewInfo() {
    }

    public EcosystemPaymentMethodViewInfo(String paymentWallPackageId, String paymentWallKey, String paymentWallContext, String paymentWallId, PaymentWallSlot paymentWallSlot) {
        this.paymentWallPackageId = paymentWallPackageId;
        this.paymentWallKey = paymentWallKey;
        this.paymentWallContext = paymentWallContext;
        this.paymentWallId = paymentWallId;
        this.paymentWallSlot = paymentWallSlot;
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

    public String getPaymentWallId() {
        return this.paymentWallId;
    }

    public PaymentWallSlot getPaymentWallSlot() {
        return this.paymentWallSlot;
    }

    public boolean equals(Object o) {
        // Starts true, so an object that passes every field check keeps it. Each mismatching field
        // sets it false and skips the remaining checks.
        boolean result = true;
        if (this == o) {
            result = true;
        } else if (o != null && this.getClass() == o.getClass()) {
            EcosystemPaymentMethodViewInfo that = (EcosystemPaymentMethodViewInfo) o;
            // Each test is null-safe: a non-null field must equal the other's through equals, and
            // a null field matches only a null one.
            if (this.paymentWallContext != null ? !this.paymentWallContext.equals(that.paymentWallContext) : that.paymentWallContext != null) {
                result = false;
            } else if (this.paymentWallKey != null ? !this.paymentWallKey.equals(that.paymentWallKey) : that.paymentWallKey != null) {
                result = false;
            } else if (this.paymentWallPackageId != null ? !this.paymentWallPackageId.equals(that.paymentWallPackageId) : that.paymentWallPackageId != null) {
                result = false;
            } else if (this.paymentWallId != null ? !this.paymentWallId.equals(that.paymentWallId) : that.paymentWallId != null) {
                result = false;
            } else if (this.paymentWallSlot != null ? !this.paymentWallSlot.equals(that.paymentWallSlot) : that.paymentWallSlot != null) {
                result = false;
            }
        } else {
            // Null, or an object of a different runtime class (a subclass included), is never
            // equal.
            result = false;
        }
        return result;
    }

    /**
     * Folds the five fields in a fixed order with multiplier 31, counting null as 0. With only
     * paymentWallKey = "a" set, the result is 97 after the key, then 3007, 93217 and finally
     * 2889727.
     */
    public int hashCode() {
        int result = this.paymentWallPackageId != null ? this.paymentWallPackageId.hashCode() : 0;
        result = 31 * result + (this.paymentWallKey != null ? this.paymentWallKey.hashCode() : 0);
        result = 31 * result + (this.paymentWallContext != null ? this.paymentWallContext.hashCode() : 0);
        result = 31 * result + (this.paymentWallId != null ? this.paymentWallId.hashCode() : 0);
        result = 31 * result + (this.paymentWallSlot != null ? this.paymentWallSlot.hashCode() : 0);
        return result;
    }

    public String toString() {
        // The string lists paymentWallId before paymentWallContext, which is not the constructor's
        // parameter order.
        return "EcosystemPaymentMethodViewInfo{paymentWallPackageId=\'" + this.paymentWallPackageId + '\'' + ", paymentWallKey=\'" + this.paymentWallKey + '\'' + ", paymentWallId=\'" + this.paymentWallId + '\'' + ", paymentWallContext=\'" + this.paymentWallContext + '\'' + ", paymentWallSlot=\'" + this.paymentWallSlot + '\'' +'}';
    }
}
