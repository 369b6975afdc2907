/*
 * Merchandise for an amount of currency. The amount is a boxed Long, so it can be null, and
 * unboxing it then throws.
 */
package com.dormevo.api;

/**
 * An amount of a virtual currency.
 */
public class VirtualCurrencyMerchandise extends Merchandise {
    private String shortName;
    private Long amount;

    public String getShortName() {
        return this.shortName;
    }

    public Long getAmount() {
        return this.amount;
    }
}
