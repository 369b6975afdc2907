/*
 * Holds a store product's details, mostly as strings plus the price as a whole number of micros,
 * with getters and a toString for logs.
 */
package com.dormevo.api;

import java.io.Serializable;

/**
 * A product's details as Google Play's billing service reports them.
 */
public class GooglePlayProductDetails implements Serializable {
    private String productId;
    private String type;
    /**
     * The price as display text, kept separate from the numeric priceAmountMicros and the currency
     * code.
     */
    private String price;
    private String title;
    private String description;
    private String priceCurrencyCode;
    /**
     * The price in millionths of the currency unit. For example, 1990000 with currency code USD
     * means 1.99.
     */
    private long priceAmountMicros;

    public GooglePlayProductDetails(String productId, String type, String price, String title, String description,
                                    String priceCurrencyCode, long priceAmountMicros) {
        this.productId = productId;
        this.type = type;
        this.price = price;
        this.title = title;
        this.description = description;
        this.priceCurrencyCode = priceCurrencyCode;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getType() {
        return this.type;
    }

    public String getPrice() {
        return this.price;
    }

    public String getPriceCurrencyCode() {
        return this.priceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return this.priceAmountMicros;
    }

    /**
     * Prints the id, type and price fields but leaves out title and description.
     */
    @Override
    public String toString() {
        return "GooglePlayProductDetails{productId='" + this.productId + "', type='" + this.type + "', price='" + this.price
                + "', priceCurrencyCode='" + this.priceCurrencyCode + "', priceAmountMicros=" + this.priceAmountMicros + "}";
    }
}
