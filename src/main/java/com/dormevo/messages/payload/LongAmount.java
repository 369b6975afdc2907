/*
 * Pairs a nullable Long value with a ReferenceCode. Both fields are set only by the constructor,
 * and both take part in equals, hashCode and toString, so the pair acts as a value object.
 */
package com.dormevo.messages.payload;

import com.dormevo.api.ReferenceCode;

import java.io.Serializable;

public class LongAmount implements Serializable {

    /**
     * Boxed Long, so value may be null; equals and hashCode check for that before calling methods
     * on it.
     */
    private Long value;
    private ReferenceCode referenceCode;

    public LongAmount() {
    }

    public LongAmount(Long value, ReferenceCode referenceCode) {
        this.value = value;
        this.referenceCode = referenceCode;
    }

    public Long getValue() {
        return value;
    }

    public ReferenceCode getReferenceCode() {
        return referenceCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LongAmount)) return false;

        LongAmount that = (LongAmount) o;

        if (referenceCode != null ? !referenceCode.equals(that.referenceCode) : that.referenceCode != null)
            return false;
        if (value != null ? !value.equals(that.value) : that.value != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the 64-bit value into an int, and a null value contributes 0, so new
        // LongAmount(null, code) hashes to 31 * 0 + the hash of code.
        int result = value != null ? value.hashCode() : 0;
        result = 31 * result + (referenceCode != null ? referenceCode.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LongAmount{" +
               "value=" + value +
               ", referenceCode=" + referenceCode +
               '}';
    }
}
