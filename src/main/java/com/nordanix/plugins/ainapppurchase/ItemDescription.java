/*
 * An immutable value returned by getItem and delivered in the item lists of
 * onQueryStoreItemsSuccessful.
 */
package com.nordanix.plugins.ainapppurchase;

/**
 * A store item as the store describes it; Unity reads the fields. priceAmount and currencyCode are null
 * when the store gives only the formatted price.
 */
public class ItemDescription
{
    public final String sku;
    public final String title;
    public final String description;
    public final InAppPurchaseType type;
    /**
     * The store's formatted price text; both constructors store it exactly as given.
     */
    public final String price;
    /**
     * A boxed Double, so that an absent amount is null rather than 0.0.
     */
    public final Double priceAmount;
    public final String currencyCode;

    /**
     * Builds a description with only the formatted price; priceAmount and currencyCode are both
     * null.
     */
    public ItemDescription(String sku, String title, String description, InAppPurchaseType type, String price)
    {
        this(sku, title, description, type, price, null, null);
    }

    public ItemDescription(String sku, String title, String description, InAppPurchaseType type, String price,
                           Double priceAmount, String currencyCode)
    {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.type = type;
        this.price = price;
        this.priceAmount = priceAmount;
        this.currencyCode = currencyCode;
    }
}
