/*
 * Reports the result of a wallet increase: a reference code, the amount added, the resulting
 * balance, the reason, the outcome and an optional purchase id. Everything is set by the
 * constructor and only read afterwards. In equals and hashCode, purchaseId is the only field
 * handled as nullable; the other five are dereferenced directly.
 */
package com.dormevo.messages.payload;

import com.dormevo.api.PurchaseId;
import com.dormevo.api.ReferenceCode;
import com.dormevo.api.WalletIncreaseOutcome;
import com.dormevo.api.WalletIncreaseReason;

import java.io.Serializable;

public class IncreaseReceiptPayload implements Serializable {
    private ReferenceCode referenceCode;
    private Long amount;
    private Long balance;
    private WalletIncreaseReason reason;
    private WalletIncreaseOutcome outcome;
    private PurchaseId purchaseId;

    /**
     * Leaves all fields null, so hashCode throws and equals throws against another instance until
     * real values are supplied.
     */
    public IncreaseReceiptPayload() {
    }

    public IncreaseReceiptPayload(ReferenceCode referenceCode, Long amount, Long balance, WalletIncreaseReason reason, WalletIncreaseOutcome outcome, PurchaseId purchaseId) {
        this.referenceCode = referenceCode;
        this.amount = amount;
        this.balance = balance;
        this.reason = reason;
        this.outcome = outcome;
        this.purchaseId = purchaseId;
    }

    public ReferenceCode getReferenceCode() {
        return this.referenceCode;
    }

    public Long getAmount() {
        return this.amount;
    }

    public Long getBalance() {
        return this.balance;
    }

    public WalletIncreaseReason getReason() {
        return this.reason;
    }

    public WalletIncreaseOutcome getOutcome() {
        return this.outcome;
    }

    public PurchaseId getPurchaseId() {
        return this.purchaseId;
    }

    public boolean equals(Object o) {
        boolean result = false;
        if (this == o) {
            result = true;
        } else if (o != null && this.getClass() == o.getClass()) {
            IncreaseReceiptPayload that = (IncreaseReceiptPayload) o;
            // referenceCode, amount and balance are compared with equals and must be non-null on
            // this side. purchaseId may be null on either side. reason is compared by reference
            // with ==.
            if (this.referenceCode.equals(that.referenceCode) && this.amount.equals(that.amount) && this.balance.equals(that.balance)
                    && (this.purchaseId != null ? this.purchaseId.equals(that.purchaseId) : that.purchaseId == null)
                    && this.reason == that.reason) {
                // Reached only when every other field matches, so outcome alone decides the
                // result, again by reference.
                result = this.outcome == that.outcome;
            }
        }
        return result;
    }

    /**
     * Throws a NullPointerException if referenceCode, amount, balance, reason or outcome is null.
     * A null purchaseId contributes 0.
     */
    public int hashCode() {
        int result = this.referenceCode.hashCode();
        result = 31 * result + this.amount.hashCode();
        result = 31 * result + this.balance.hashCode();
        result = 31 * result + (this.purchaseId != null ? this.purchaseId.hashCode() : 0);
        result = 31 * result + this.reason.hashCode();
        result = 31 * result + this.outcome.hashCode();
        return result;
    }

    public String toString() {
        return "IncreaseReceiptPayload{referenceCode=" + this.referenceCode + ", amount=" + this.amount + ", balance=" + this.balance + ", purchaseId=" + this.purchaseId + ", reason=" + this.reason + ", outcome=" + this.outcome + "}";
    }
}
