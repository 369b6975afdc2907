/*
 * Bundles a wall with two maps of store details keyed by slot. The maps are stored as given, so
 * lookups depend on PaymentWallSlot's equals and hashCode. The class has no getters.
 */
package com.dormevo.api;

import java.util.Map;

/**
 * A payment wall with the store details of each slot's sku and original-price sku.
 */
public class PaymentWallDetails {
    private final PaymentWall paymentWall;
    private final Map<PaymentWallSlot, GooglePlayProductDetails> pricedSlots;
    private final Map<PaymentWallSlot, GooglePlayProductDetails> originalPricedSlots;

    public PaymentWallDetails(PaymentWall paymentWall, Map<PaymentWallSlot, GooglePlayProductDetails> pricedSlots,
                              Map<PaymentWallSlot, GooglePlayProductDetails> originalPricedSlots) {
        this.paymentWall = paymentWall;
        this.pricedSlots = pricedSlots;
        this.originalPricedSlots = originalPricedSlots;
    }
}
