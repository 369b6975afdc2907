/*
 * The store-neutral purchase API that the Unity wrapper calls. Requests such as queryStoreItems,
 * requestPurchase and queryOwnedItems return at once, and their outcome reaches the matching
 * Callbacks method. ResponseOrigin tells whether a receipt answers a purchase request or an
 * owned-items query.
 */
package com.nordanix.plugins.ainapppurchase;

import java.util.List;

/**
 * A store's in-app purchase service. Results arrive later through {@link Callbacks}.
 */
public interface AInAppPurchase
{
    void validateSkus(List<String> skus);

    boolean isSupported(StoreCapability capability);

    String getUserId();

    boolean isUserPromoEligible();

    void init();

    void destroy();

    void queryStoreItems(List<String> skus);

    void requestPurchase(String sku, InAppPurchaseType type, String developerPayload);

    void confirm(String token, String sku, InAppPurchaseType type);

    void queryOwnedItems();

    void launchRateTheGame();

    void launchGetMoreGames();

    interface Callbacks
    {
        void onConnected();

        void onFailed(Throwable failure);

        void onPurchaseSuccessful(Receipt receipt, ResponseOrigin origin);

        void onPurchaseCancelled(String sku);

        void onPurchaseFailed(Throwable failure, String token, String sku, ResponseOrigin origin);

        /**
         * A successful query can still carry failures alongside its receipts, delivered together
         * in one call.
         */
        void onQueryOwnedItemsSuccessful(List<Receipt> receipts, List<Throwable> failures);

        void onQueryOwnedItemsFailed(Throwable error);

        void onQueryStoreItemsSuccessful(List<String> requestedSkus, List<ItemDescription> items);

        void onQueryStoreItemsFailed(Throwable error);

        void onUserPromoEligibleUpdated(boolean userPromoEligible);
    }
}
