/*
 * An immutable purchase record, passed to onPurchaseSuccessful and in the list of
 * onQueryOwnedItemsSuccessful.
 */
package com.nordanix.plugins.ainapppurchase;

/**
 * A purchase as the store reported it: the raw data and its signature, with the sku and token read from it.
 */
public class Receipt
{
    public final String sku;
    public final String token;
    public final String developerPayload;
    public final String data;
    public final String signature;
    public final InAppPurchaseType type;

    public Receipt(String sku, String token, String developerPayload, String data, String signature, InAppPurchaseType type)
    {
        this.sku = sku;
        this.token = token;
        this.developerPayload = developerPayload;
        this.data = data;
        this.signature = signature;
        this.type = type;
    }
}
