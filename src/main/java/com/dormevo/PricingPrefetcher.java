package com.dormevo;

import android.content.Context;
import android.content.Intent;

import com.dormevo.service.PricingService;

import java.util.ArrayList;

/**
 * Starts the pricing service to fetch product details ahead of any purchase.
 */
public final class PricingPrefetcher {

    /* package */ final Context context;

    /**
     * Creates an object from which products pricing can be prefetched.
     *
     * @param _context The Android Context within which the SDK is running
     */
    public PricingPrefetcher(final Context _context) {
        context = _context;
    }

    /**
     * Prefetch product pricing from Google.
     *
     * @param skuList The list of SKUs (product identifiers) to fetch pricing for
     */
    public final void prefetchSkuDetails(final ArrayList<String> skuList) {

        // The list travels as an intent extra and the fetch runs in the service, so this call
        // returns without waiting.
        final Intent fetchIntent = PricingService.createIntent(context, PricingService.cacheHandlerId);
        fetchIntent.putExtra("command", "prefetchSkuDetails");
        fetchIntent.putExtra("skuList", skuList);

        context.startService(fetchIntent);
    }

}
