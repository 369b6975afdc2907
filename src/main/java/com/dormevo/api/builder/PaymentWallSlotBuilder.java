/*
 * Collects a position, a default flag and a store entry through chained setters, then passes them
 * to PaymentWallSlot's twelve-argument constructor with null for every other argument.
 */
package com.dormevo.api.builder;

import com.dormevo.api.MarketCatalogEntry;
import com.dormevo.api.PaymentWallSlot;

/**
 * Builds a slot that names only its store product, as the subscription scrape reports it; the
 * other parts of the slot stay empty.
 */
public class PaymentWallSlotBuilder {
    /**
     * Stays 0 when never set, just as defaultSlot stays false and marketCatalogEntry stays null.
     */
    private int displayPosition;
    private boolean defaultSlot;
    private MarketCatalogEntry marketCatalogEntry;

    public PaymentWallSlotBuilder setDisplayPosition(int displayPosition) {
        this.displayPosition = displayPosition;
        return this;
    }

    public PaymentWallSlotBuilder setDefaultSlot(boolean defaultSlot) {
        this.defaultSlot = defaultSlot;
        return this;
    }

    public PaymentWallSlotBuilder setMarketCatalogEntry(MarketCatalogEntry marketCatalogEntry) {
        this.marketCatalogEntry = marketCatalogEntry;
        return this;
    }

    public PaymentWallSlot build() {
        // The argument order follows PaymentWallSlot's constructor: position first, default flag
        // fourth and store entry fifth. Any change to that constructor must be matched here.
        return new PaymentWallSlot(displayPosition, null, null, defaultSlot, marketCatalogEntry, null, null, null, null, null, null, null);
    }
}
