/*
 * A read-only view of one ad: the keys that tie it to a package and a wall, its kind and urgency,
 * its display texts and the time-window conditions it runs under. With private fields and no
 * constructor or setters, values arrive only by reflection, as when read from JSON, and any field
 * not set stays null.
 */
package com.dormevo.api;

import java.io.Serializable;
import java.util.Set;

/**
 * An ad for a payment wall of a package, with its texts and the time windows it runs in. Read
 * from JSON (default.json and the server's packages).
 */
public class PaymentWallAd implements Serializable {
    private String paymentWallPackageId;
    private String paymentWallKey;
    private String paymentWallAdKey;
    private PaymentWallAdKind kind;
    private String paymentWallHeading;
    private String shortTitle;
    private String longTitle;
    private String currencyTitle;
    private String callToAction;
    private String extra;
    private PaymentWallAdUrgency urgency;
    /**
     * Kept as read. It has no getter and shows up only in toString.
     */
    private Set<PaymentWallTimeWindowCondition> conditions;

    public String getPaymentWallPackageId() {
        return this.paymentWallPackageId;
    }

    public String getPaymentWallKey() {
        return this.paymentWallKey;
    }

    public String getPaymentWallAdKey() {
        return this.paymentWallAdKey;
    }

    public PaymentWallAdKind getKind() {
        return this.kind;
    }

    public String getPaymentWallHeading() {
        return this.paymentWallHeading;
    }

    public String getShortTitle() {
        return this.shortTitle;
    }

    public String getLongTitle() {
        return this.longTitle;
    }

    public String getCurrencyTitle() {
        return this.currencyTitle;
    }

    public String getCallToAction() {
        return this.callToAction;
    }

    public String getExtra() {
        return this.extra;
    }

    public PaymentWallAdUrgency getUrgency() {
        return this.urgency;
    }

    /**
     * Prints the keys, kind, urgency, short title and conditions, but none of the other texts.
     */
    @Override
    public String toString() {
        return "PaymentWallAd{paymentWallPackageId='" + this.paymentWallPackageId + "', paymentWallKey='" + this.paymentWallKey
                + "', paymentWallAdKey='" + this.paymentWallAdKey + "', kind=" + this.kind + ", urgency=" + this.urgency
                + ", shortTitle='" + this.shortTitle + "', conditions=" + this.conditions + "}";
    }
}
