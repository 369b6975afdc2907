// Stand-in for the Peltabex SDK's billboard purchase (the SDK can't be had here).
package com.peltabex.android.marketing;

public class PeltabexPurchase {
    private final String product;

    PeltabexPurchase(String product) {
        this.product = product;
    }

    public String getProduct() {
        return product;
    }
}
