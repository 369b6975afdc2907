// Stand-in for the Peltabex SDK's billboard reward (the SDK can't be had here).
package com.peltabex.android.marketing;

public class PeltabexReward {
    private final String product;
    private final int quantity;

    PeltabexReward(String product, int quantity) {
        this.product = product;
        this.quantity = quantity;
    }

    public String getProduct() {
        return product;
    }

    public int getQuantity() {
        return quantity;
    }
}
