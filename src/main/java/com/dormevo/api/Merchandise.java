/*
 * The base of everything a slot can sell. It holds the reference code, the sku and a free-form
 * extra string that every subtype shares.
 */
package com.dormevo.api;

import java.io.Serializable;

/**
 * What a payment-wall slot sells. Read from JSON, where a "typeref" label names the subtype.
 */
public abstract class Merchandise implements Serializable {
    private ReferenceCode referenceCode;
    private String sku;
    private String extra;

    public ReferenceCode getReferenceCode() {
        return this.referenceCode;
    }

    public String getSku() {
        return this.sku;
    }

    public String getExtra() {
        return this.extra;
    }

    @Override
    public String toString() {
        // Uses the runtime subclass's simple name, so a bundle prints as BundleMerchandise{...},
        // but only the base fields appear.
        return getClass().getSimpleName() + "{referenceCode=" + this.referenceCode + ", sku='" + this.sku + "', extra='" + this.extra + "'}";
    }
}
