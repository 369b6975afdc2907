/*
 * Fetches Google Play product details for a list of SKUs and stores them in the shared
 * purchase-flow state. run queries the service in batches of twenty, merges the results, and gives
 * the connection a callback that stores them before it unbinds. A failure in any batch is thrown
 * as a RuntimeException so the connection schedules the task again. The attempt counter read by
 * isReady stops retries after three attempts.
 */
package com.dormevo;

import android.os.Bundle;
import android.os.RemoteException;

import com.dormevo.api.DiagnosticsEventLevel;
import com.dormevo.api.GooglePlayProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public final class PrefetchDetailsTask implements BillingTask, Availability {

    private final String packageName;
    private final BillingContext context;
    ArrayList<String> skuList;

    public PrefetchDetailsTask(final String _packageName, final ArrayList<String> _skuList, final BillingContext billingContext) {
        packageName = _packageName;
        skuList = _skuList;
        context = billingContext;
    }

    /**
     * Counts started runs; it is incremented before any query, so an attempt that throws still
     * counts.
     */
    private int attempts = 0;

    @Override
    public final void run(final BillingService service) {

        // Once three attempts have started, run does nothing, not even unbinding.
        if (attempts < 3) {
            DiagnosticsLogger.logDebug(SdkContext.TAG, "Running PrefetchDetailsTask, attempt: " + (attempts + 1));
            attempts++;
            final Map<String, GooglePlayProductDetails> result = new HashMap<String, GooglePlayProductDetails>();
            final int size = skuList.size();
            // For 45 SKUs the batch ranges are 0-20, 20-40 and 40-45.
            for (int start = 0; start < size; start += 20) {
                final int end = Math.min(size, start + 20);
                DiagnosticsLogger.logDebug(SdkContext.TAG, "Getting SKU List items " + start + " to " + end);
                // Copied because parseSkuDetails removes found ids from this list, which through a
                // subList view would change skuList itself.
                final ArrayList<String> partialSkuList = new ArrayList<String>(skuList.subList(start, end));
                result.putAll(parseSkuDetails(partialSkuList, fetchSkuDetailsBatch(partialSkuList, service)));
            }

            // store the fetched details through the dispatcher, then unbind the service
            final BillingContext c = context;
            // Reached only when every batch succeeded, so a failed attempt stores nothing; the map
            // is written on the dispatcher before the service is unbound.
            c.connection.unbindService(new Runnable() {
                @Override
                public void run() {
                    final PurchaseFlowState state = c.state;
                    state.skuDetailsBySku.putAll(result);
                    DiagnosticsLogger.logDebug(SdkContext.TAG, "Sku Details Map Is now:" + state.skuDetailsBySku.toString());
                }
            });
        }

    }

    private Bundle fetchSkuDetailsBatch(final ArrayList<String> partialSkuList, final BillingService service) {

        final Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", partialSkuList);
        try {
            // Requests in-app products with API version 3; a RemoteException is rethrown unchecked
            // so the connection's retry logic sees it.
            return service.getSkuDetails(3, packageName, "inapp", querySkus);

        } catch (RemoteException e) {
            DiagnosticsLogger.logError(SdkContext.TAG, "RemoteException from getSkuDetails()");
            throw new RuntimeException("RemoteException " + e.getMessage() + " from getSkuDetails() for list: " + partialSkuList);
        }
    }

    private static Map<String, GooglePlayProductDetails> parseSkuDetails(final ArrayList<String> partialSkuList, final Bundle skuDetails) {

        // Zero is the success response code; any other value throws below.
        final int response = skuDetails.getInt("RESPONSE_CODE");
        if (response == 0) {
            final ArrayList<String> detailsList = skuDetails.getStringArrayList("DETAILS_LIST");
            final Map<String, GooglePlayProductDetails> skuDetailsMap = new HashMap<String, GooglePlayProductDetails>();
            for (final String jsonDetails : detailsList) {
                DiagnosticsLogger.logDebug(SdkContext.TAG, "jsonDetails=" + jsonDetails);
                try {
                    final GooglePlayProductDetails productDetails = GooglePlayJsonParser.parseProductDetails(jsonDetails);
                    final String productId = productDetails.getProductId();
                    skuDetailsMap.put(productId, productDetails);
                    // Found ids are removed from the requested list, first occurrence only, so
                    // whatever remains is a SKU that got no details.
                    if (partialSkuList.contains(productId)) {
                        partialSkuList.remove(partialSkuList.indexOf(productId));
                    }
                    DiagnosticsLogger.logInfo(SdkContext.TAG, "Product details found for productId=" + productId);
                } catch (JSONException e) {
                    DiagnosticsLogger.logError(SdkContext.TAG, "PrefetchSkuDetails JSONException from SKU details");
                    // One unreadable entry fails the whole batch, and with it the attempt.
                    throw new RuntimeException("PrefetchSkuDetails JSONException from SKU details");
                }
            }
            if (partialSkuList.size() > 0) {
                // Unknown SKUs are reported but do not fail the attempt; the details that were
                // found are still returned.
                DiagnosticsLogger.publishDiagnostic(DiagnosticsEventLevel.ERROR, "Bad Skus: " + partialSkuList.toString(), true);
            }
            return skuDetailsMap;
        } else {
            // log the error AND THROW otherwise this will end the task retry loop
            DiagnosticsLogger.logError(SdkContext.TAG, "PrefetchSkuDetails Error response=" + response);
            throw new RuntimeException("PrefetchSkuDetails Error response=" + response);
        }
    }

    @Override
    public boolean isReady() {
        // Checked by BillingServiceConnection after a failure: after the first and second failures
        // attempts is 1 and 2, so a retry is scheduled; after the third it is 3 and retries stop.
        return attempts < 3;
    }

}
