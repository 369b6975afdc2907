/*
 * Collects the ten values of a PaymentWall through chained setters and passes them to the
 * PaymentWall constructor in build. Each setter stores its argument and returns the same builder.
 * Nothing is validated or given a default beyond Java's field defaults, so an unset
 * defaultSlotPosition reaches the constructor as 0, an unset controlPaymentWall as false, and
 * unset object fields as null.
 */
package com.dormevo.api.builder;

import com.dormevo.api.PaymentWall;
import com.dormevo.api.PaymentWallSlot;

import java.util.Set;

public class PaymentWallBuilder {
    private Integer basePaymentWallId;
    private String paymentWallId;
    /**
     * The setter stores the caller's set reference as given; it does not copy it.
     */
    private Set<PaymentWallSlot> paymentWallSlots;
    private int defaultSlotPosition;
    private boolean controlPaymentWall;
    private String paymentWallKey;
    private String signedJson;
    private String extra;
    private String signature;
    private String locale;

    public PaymentWallBuilder setBasePaymentWallId(Integer basePaymentWallId) {
        this.basePaymentWallId = basePaymentWallId;
        return this;
    }

    public PaymentWallBuilder setPaymentWallId(String paymentWallId) {
        this.paymentWallId = paymentWallId;
        return this;
    }

    public PaymentWallBuilder setPaymentWallSlots(Set<PaymentWallSlot> paymentWallSlots) {
        this.paymentWallSlots = paymentWallSlots;
        return this;
    }

    public PaymentWallBuilder setDefaultSlotPosition(int defaultSlotPosition) {
        this.defaultSlotPosition = defaultSlotPosition;
        return this;
    }

    public PaymentWallBuilder setControlPaymentWall(boolean controlPaymentWall) {
        this.controlPaymentWall = controlPaymentWall;
        return this;
    }

    public PaymentWallBuilder setPaymentWallKey(String paymentWallKey) {
        this.paymentWallKey = paymentWallKey;
        return this;
    }

    public PaymentWallBuilder setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public PaymentWallBuilder setSignedJson(String signedJson) {
        this.signedJson = signedJson;
        return this;
    }

    public PaymentWallBuilder setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    public PaymentWallBuilder setLocale(String locale) {
        this.locale = locale;
        return this;
    }

    public PaymentWall build() {
        // The argument order puts extra before signedJson, which differs from the field order. It
        // must match the PaymentWall constructor's parameter order, and because both are Strings a
        // swap would still compile.
        return new PaymentWall(basePaymentWallId, paymentWallId, paymentWallSlots,
                defaultSlotPosition, controlPaymentWall, paymentWallKey, extra, signedJson, signature, locale);
    }
}
