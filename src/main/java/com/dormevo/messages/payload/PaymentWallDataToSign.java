/*
 * Bundles a wall id, a set of PaymentWallSlot values, a user id and a timestamp into one value.
 * All four fields take part in equals, hashCode and toString, and each may be null. The class does
 * not implement Serializable, so Java object serialization rejects instances of it with
 * NotSerializableException.
 */
package com.dormevo.messages.payload;

import com.dormevo.api.PaymentWallSlot;

import java.util.Date;
import java.util.Set;

public class PaymentWallDataToSign {

    private String paymentWallId;
    private Set<PaymentWallSlot> paymentWallSlots;
    private String userId;
    private Date timestamp;

    public PaymentWallDataToSign() {
    }

    public PaymentWallDataToSign(String paymentWallId, Set<PaymentWallSlot> paymentWallSlots, String userId, Date timestamp) {
        this.paymentWallId = paymentWallId;
        // The caller's Set is stored by reference, not copied. Adding or removing slots afterwards
        // changes this object's equals and hashCode, and a hash-based collection that already
        // holds the object will then fail to find it.
        this.paymentWallSlots = paymentWallSlots;
        this.userId = userId;
        this.timestamp = timestamp;
    }

    public String getPaymentWallId() {
        return paymentWallId;
    }

    /**
     * Returns the stored set itself, so callers can change this object's contents through the
     * getter.
     */
    public Set<PaymentWallSlot> getPaymentWallSlots() {
        return paymentWallSlots;
    }

    public String getUserId() {
        return userId;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PaymentWallDataToSign that = (PaymentWallDataToSign) o;

        if (paymentWallId != null ? !paymentWallId.equals(that.paymentWallId) : that.paymentWallId != null)
            return false;
        // Set equality ignores iteration order and depends on PaymentWallSlot's own equals and
        // hashCode.
        if (paymentWallSlots != null ? !paymentWallSlots.equals(that.paymentWallSlots) : that.paymentWallSlots != null)
            return false;
        if (userId != null ? !userId.equals(that.userId) : that.userId != null)
            return false;
        if (timestamp != null ? !timestamp.equals(that.timestamp) : that.timestamp != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = (paymentWallId != null ? paymentWallId.hashCode() : 0);
        // Set.hashCode is the sum of its elements' hashes, so it does not depend on order and
        // agrees with the set equality used in equals.
        result = 31 * result + (paymentWallSlots != null ? paymentWallSlots.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PaymentWallDataToSign{" +
               "paymentWallId='" + paymentWallId + '\'' +
               ", paymentWallSlots=" + paymentWallSlots +
               ", userId='" + userId + '\'' +
               ", timestamp=" + timestamp +
               '}';
    }
}
