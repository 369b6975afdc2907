/*
 * Carries the result of one wallet decrease as a Serializable value: a reference code, amount,
 * balance, reason, item name and outcome. Instances are either empty from the no-argument
 * constructor or filled by the six-argument one, and the class checks no relation between amount
 * and balance. Equality and hashing cover all six fields.
 */
package com.dormevo.messages.payload;

import com.dormevo.api.ReferenceCode;
import com.dormevo.api.WalletDecreaseOutcome;
import com.dormevo.api.WalletDecreaseReason;

import java.io.Serializable;

public class DecreaseReceiptPayload implements Serializable {

    private ReferenceCode referenceCode;
    private Long amount;
    private Long balance;
    private WalletDecreaseReason reason;
    private String itemName;
    private WalletDecreaseOutcome outcome;

    public DecreaseReceiptPayload() {
    }

    /**
     * Takes values as given, with no null or range checks; amount and balance are boxed Longs, so
     * a missing value is null rather than 0.
     */
    public DecreaseReceiptPayload(ReferenceCode referenceCode, Long amount, Long balance, WalletDecreaseReason reason, String itemName, WalletDecreaseOutcome outcome) {
        this.referenceCode = referenceCode;
        this.amount = amount;
        this.balance = balance;
        this.reason = reason;
        this.itemName = itemName;
        this.outcome = outcome;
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

    public WalletDecreaseReason getReason() {
        return this.reason;
    }

    public String getItemName() {
        return this.itemName;
    }

    public WalletDecreaseOutcome getOutcome() {
        return this.outcome;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DecreaseReceiptPayload)) return false;

        DecreaseReceiptPayload that = (DecreaseReceiptPayload) o;

        // Long.equals requires the same numeric value, so an amount of 0 and a null amount are not
        // equal.
        if (amount != null ? !amount.equals(that.amount) : that.amount != null) return false;
        if (balance != null ? !balance.equals(that.balance) : that.balance != null) return false;
        if (referenceCode != null ? !referenceCode.equals(that.referenceCode) : that.referenceCode != null) return false;
        // reason and outcome are compared with != (identity), not equals; a null on one side
        // matches only a null on the other.
        if (outcome != that.outcome) return false;
        if (itemName != null ? !itemName.equals(that.itemName) : that.itemName != null) return false;
        if (reason != that.reason) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Example: amount 10L alone (Long hash 10) is the second of six fields, so it is
        // multiplied by 31 four more times: 10 * 923521 = 9235210.
        int result = referenceCode != null ? referenceCode.hashCode() : 0;
        result = 31 * result + (amount != null ? amount.hashCode() : 0);
        result = 31 * result + (balance != null ? balance.hashCode() : 0);
        result = 31 * result + (reason != null ? reason.hashCode() : 0);
        result = 31 * result + (itemName != null ? itemName.hashCode() : 0);
        result = 31 * result + (outcome != null ? outcome.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DecreaseReceiptPayload{" +
                "referenceCode=" + referenceCode +
                ", amount=" + amount +
                ", balance=" + balance +
                ", reason=" + reason +
                ", itemName=" + itemName +
                ", outcome=" + outcome +
                '}';
    }
}
