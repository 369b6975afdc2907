/*
 * Builds a LongAmount from a reference code and an amount.
 */
package com.dormevo.messages.payload.builder;

import com.dormevo.api.ReferenceCode;
import com.dormevo.messages.payload.LongAmount;

/**
 * Builds a LongAmount: an amount of the currency or measure a ReferenceCode names.
 */
public class LongAmountBuilder {
    private ReferenceCode referenceCode;
    /**
     * Boxed Long: the setter takes a primitive, but if it is never called, build() passes null.
     */
    private Long longAmount;

    public LongAmountBuilder setReferenceCode(ReferenceCode referenceCode) {
        this.referenceCode = referenceCode;
        return this;
    }

    public LongAmountBuilder setLongAmount(long longAmount) {
        this.longAmount = longAmount;
        return this;
    }

    public LongAmount build() {
        // The amount comes first and the code second, the reverse of the field order.
        return new LongAmount(longAmount, referenceCode);
    }
}
