/*
 * Keeps product ids in a concurrent set, so marking from several threads is allowed and a repeated
 * mark leaves one entry.
 */
package com.dormevo;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The products whose purchase the server found to be a duplicate.
 */
public final class PurchaseTracker {
    final Set<String> duplicates = ConcurrentHashMap.newKeySet();

    void markDuplicate(String productId) {
        duplicates.add(productId);
    }
}
