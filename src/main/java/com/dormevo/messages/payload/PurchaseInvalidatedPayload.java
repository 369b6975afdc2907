/*
 * Holds a purchase id together with a ValidationOutcome as a serializable value with no setters.
 * Equality and hashing use only the purchase id, so two payloads for the same purchase compare
 * equal whatever their outcome. toString shows both fields.
 */
package com.dormevo.messages.payload;

import com.dormevo.api.PurchaseId;
import com.dormevo.messages.kinds.ValidationOutcome;

import java.io.Serializable;

public class PurchaseInvalidatedPayload implements Serializable {

    private PurchaseId purchaseId;
    private ValidationOutcome outcome;

    public PurchaseInvalidatedPayload() {
    }

    public PurchaseInvalidatedPayload(PurchaseId purchaseId, ValidationOutcome outcome) {
        this.purchaseId = purchaseId;
        this.outcome = outcome;
    }

    public PurchaseId getPurchaseId() {
        return purchaseId;
    }

    public ValidationOutcome getOutcome() {
        return outcome;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PurchaseInvalidatedPayload that = (PurchaseInvalidatedPayload) o;

        // outcome is not compared here, so a HashSet of these payloads keeps at most one entry per
        // purchase id.
        if (purchaseId != null ? !purchaseId.equals(that.purchaseId) : that.purchaseId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes on purchaseId alone, matching equals; a null id hashes to 0.
        int result = purchaseId != null ? purchaseId.hashCode() : 0;
        return result;
    }

    @Override
    public String toString() {
        return "PurchaseInvalidatedPayload{" +
               "purchaseId=" + purchaseId +
               ", outcome=" + outcome +
               '}';
    }
}
