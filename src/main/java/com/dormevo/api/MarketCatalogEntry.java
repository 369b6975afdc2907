/*
 * Pairs a market kind with the sku used on that market. It is serializable together with its slot
 * and prints both fields for logs.
 */
package com.dormevo.api;

import com.dormevo.messages.kinds.MarketKind;

import java.io.Serializable;

/**
 * The store and product id a slot is sold under.
 */
public class MarketCatalogEntry implements Serializable {
    private MarketKind marketKind;
    private String sku;

    /**
     * Neither argument is checked, so either field may be null.
     */
    public MarketCatalogEntry(MarketKind marketKind, String sku) {
        this.marketKind = marketKind;
        this.sku = sku;
    }

    public MarketKind getMarketKind() {
        return this.marketKind;
    }

    public String getSku() {
        return this.sku;
    }

    @Override
    public String toString() {
        return "MarketCatalogEntry{marketKind=" + this.marketKind + ", sku='" + this.sku + "'}";
    }
}
