/*
 * Describes one payment wall, built once through its constructor and read through getters. It is
 * Serializable, so the slots, and everything else it holds, must also be serializable for the wall
 * to serialize. The slots form a Set, so duplicates are decided by PaymentWallSlot's equals and
 * hashCode.
 */
package com.dormevo.api;

import java.io.Serializable;
import java.util.Set;

/**
 * One payment wall: its slots, the default slot and the signed offer data.
 */
public class PaymentWall implements Serializable {
    /**
     * Boxed and possibly null. It has no getter and is reachable only through the constructor.
     */
    private Integer basePaymentWallId;
    private String paymentWallId;
    /**
     * Stored as given, not copied, so a caller that later changes the set also changes this wall.
     */
    private Set<PaymentWallSlot> paymentWallSlots;
    /**
     * A slot position, not an index into paymentWallSlots, which as a Set has no order of its own.
     */
    private int defaultSlotPosition;
    private boolean controlPaymentWall;
    private String paymentWallKey;
    private String extra;
    /**
     * The signed offer text and its signature are separate strings that are stored and returned
     * unchanged.
     */
    private String signedJson;
    private String signature;
    private String locale;

    public PaymentWall(Integer basePaymentWallId, String paymentWallId, Set<PaymentWallSlot> paymentWallSlots, int defaultSlotPosition,
                       boolean controlPaymentWall, String paymentWallKey, String extra, String signedJson, String signature, String locale) {
        this.basePaymentWallId = basePaymentWallId;
        this.paymentWallId = paymentWallId;
        this.paymentWallSlots = paymentWallSlots;
        this.defaultSlotPosition = defaultSlotPosition;
        this.controlPaymentWall = controlPaymentWall;
        this.paymentWallKey = paymentWallKey;
        this.extra = extra;
        this.signedJson = signedJson;
        this.signature = signature;
        this.locale = locale;
    }

    public String getPaymentWallId() {
        return this.paymentWallId;
    }

    public Set<PaymentWallSlot> getPaymentWallSlots() {
        return this.paymentWallSlots;
    }

    public int getDefaultSlotPosition() {
        return this.defaultSlotPosition;
    }

    public String getPaymentWallKey() {
        return this.paymentWallKey;
    }

    public String getSignedJson() {
        return this.signedJson;
    }

    public String getSignature() {
        return this.signature;
    }

    @Override
    public String toString() {
        // Leaves out the signed text, signature, extra and the control flag. The slots print
        // through their own toString.
        return "PaymentWall{paymentWallId='" + this.paymentWallId + "', paymentWallKey='" + this.paymentWallKey + "', defaultSlotPosition="
                + this.defaultSlotPosition + ", paymentWallSlots=" + this.paymentWallSlots + ", locale='" + this.locale + "'}";
    }
}
