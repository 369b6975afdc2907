/*
 * Tells callbacks whether a result answers a purchase or an owned-items query.
 */
package com.nordanix.plugins.ainapppurchase;

/**
 * What a receipt answers. Unity gets the ordinal, so the order is fixed.
 */
public enum ResponseOrigin
{
    PURCHASE_REQUEST,
    OWNED_ITEMS_QUERY
}
