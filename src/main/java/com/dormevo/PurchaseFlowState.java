/*
 * Shared mutable state of the purchase flow. The service, the lifecycle handler and the billing
 * tasks all read and write it across threads, which is why its fields are volatile or concurrent.
 * Fetched SKU details go into skuDetailsBySku, and the pricing and slot queries read from that
 * map. manager stays null until PurchaseLifecycleHandler.onStart sets it.
 */
package com.dormevo;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.dormevo.api.GooglePlayProductDetails;
import com.dormevo.api.PurchaseId;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where the purchase flow stands and the SKU prices fetched for it: ready for a purchase, waiting
 * for the Play Store's answer (VALIDATE_READY), or waiting for the server's validation of
 * purchaseId (VALIDATING).
 */
public final class PurchaseFlowState {
    public enum ServiceState {
        PURCHASE_READY,
        VALIDATE_READY,
        VALIDATING
    }

    volatile ServiceState serviceState = ServiceState.PURCHASE_READY;
    volatile PurchaseId purchaseId;
    /**
     * -1 until a purchase succeeds; notifyPurchaseSuccess resets it to 0.
     */
    volatile int retryCount = -1;
    /**
     * ConcurrentHashMap rejects null keys and values, so billing tasks can fill it while other
     * threads read it.
     */
    final Map<String, GooglePlayProductDetails> skuDetailsBySku = new ConcurrentHashMap<>();
    final Set<String> knownSkus = ConcurrentHashMap.newKeySet();
    final PricingPrefetcher host;
    final BillingRequestContext dispatcher;
    final SQLiteOpenHelper helper;
    /** Set by PurchaseLifecycleHandler once the SDK has started. */
    volatile PurchaseManager manager;

    public PurchaseFlowState(PricingPrefetcher host, BillingRequestContext dispatcher, SQLiteOpenHelper helper) {
        this.host = host;
        this.dispatcher = dispatcher;
        this.helper = helper;
    }

    /** The Play Store's price text of the SKU, null until its details were fetched. */
    public String getLocalizedPrice(String sku) {
        // A null SKU is checked first because ConcurrentHashMap.get(null) throws.
        GooglePlayProductDetails details = sku == null ? null : skuDetailsBySku.get(sku);
        return details == null ? null : details.getPrice();
    }

    /** Fetches the SKUs' details from the billing service into skuDetailsBySku (PricingService). */
    public void prefetchSkuDetails(Context context, ArrayList<String> skus) {
        // Each prefetch makes its own binder and connection.
        BillingServiceConnection connection = new BillingServiceConnection(new BillingServiceBinder(context), dispatcher);
        connection.runTask(new PrefetchDetailsTask(context.getPackageName(), skus, new BillingContext(this, connection)));
    }

    /** What handles the game's intents to PricingService. */
    public IntentReceiver deliveryHandler(Context context) {
        // Passes manager as it is at the time of this call, so a handler made before onStart
        // receives null.
        return new PurchaseDeliveryHandler(dispatcher, new DatabaseHelperHolder(helper), new BillingServiceBinder(context), manager, context.getPackageName());
    }
}
