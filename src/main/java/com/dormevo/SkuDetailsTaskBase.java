/*
 * Shared logic for tasks that price a payment wall through the billing service. fetchDetails
 * collects every SKU the wall's slots name and requests details for all of them in one call.
 * parseDetails then maps the returned details back onto slots, one map for the sale SKU and one
 * for the original-price SKU. The result is all or nothing: a failed call, an error response or
 * any slot without details gives null.
 */
package com.dormevo;

import android.os.Bundle;
import android.os.RemoteException;

import com.dormevo.api.GooglePlayProductDetails;
import com.dormevo.api.PaymentWall;
import com.dormevo.api.PaymentWallDetails;
import com.dormevo.api.PaymentWallSlot;
import com.dormevo.messages.payload.UserId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public abstract class SkuDetailsTaskBase implements BillingTask {

    private final String packageName;
    private final BillingContext context;
    private final UserId userId;

    protected SkuDetailsTaskBase(final String packageName, final BillingContext context, final UserId userId) {
        this.packageName = packageName;
        this.context = context;
        this.userId = userId;
    }

    protected final PaymentWallDetails fetchDetails(final PaymentWall paymentWall, final BillingService service) {
        // For two slots where only the first has an original-price SKU, the list is [original1,
        // sku1, sku2].
        final ArrayList<String> skuList = new ArrayList<String>();

        for (final PaymentWallSlot slot : paymentWall.getPaymentWallSlots()) {
            final String originalPriceSku = slot.getOriginalPriceSku();
            if (null != originalPriceSku) {
                skuList.add(originalPriceSku);
            }
            skuList.add(slot.getMarketCatalogEntry().getSku());
        }

        DiagnosticsLogger.logInfo(SdkContext.TAG, "SKU list: " + skuList);

        final Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        PaymentWallDetails paymentWallDetails = null;
        try {
            // Requests in-app products with API version 3; a RemoteException is caught here and
            // becomes a null result instead of propagating.
            final Bundle skuDetails = service.getSkuDetails(3, packageName, "inapp", querySkus);
            paymentWallDetails = parseDetails(paymentWall, skuDetails);
        } catch (RemoteException e) {
            logQueryFailure("RemoteException from getSkuDetails()");
        }

        return paymentWallDetails;
    }

    private static PaymentWallDetails parseDetails(final PaymentWall paymentWall, final Bundle skuDetails) {

        PaymentWallDetails result = null;
        final int response = skuDetails.getInt("RESPONSE_CODE");
        // Any non-zero response code logs and returns null without reading DETAILS_LIST.
        if (response != 0) {
            logQueryFailure("Error response=" + response);
        } else {
            final ArrayList<String> detailsList = skuDetails.getStringArrayList("DETAILS_LIST");
            final Map<String, GooglePlayProductDetails> skuDetailsMap = new HashMap<String, GooglePlayProductDetails>();
            for (final String jsonDetails : detailsList) {
                DiagnosticsLogger.logDebug(SdkContext.TAG, "jsonDetails=" + jsonDetails);
                try {
                    final GooglePlayProductDetails productDetails = GooglePlayJsonParser.parseProductDetails(jsonDetails);
                    final String productId = productDetails.getProductId();
                    skuDetailsMap.put(productId, productDetails);
                    DiagnosticsLogger.logInfo(SdkContext.TAG, "Product details found for productId=" + productId);
                } catch (JSONException e) {
                    // An unreadable entry is skipped, so its SKU counts as missing below and fails
                    // the whole wall.
                    logQueryFailure("JSONException from SKU details");
                }
            }

            // Both maps are keyed by slot, so a slot's sale price and original price are looked up
            // separately.
            final Map<PaymentWallSlot, GooglePlayProductDetails> pricedSlotsMap = new HashMap<PaymentWallSlot, GooglePlayProductDetails>();
            final Map<PaymentWallSlot, GooglePlayProductDetails> originalPricedSlotsMap = new HashMap<PaymentWallSlot, GooglePlayProductDetails>();

            boolean skuDetailsFailure = false;
            // Every slot is checked even after a miss, so each missing SKU gets its own warning.
            for (final PaymentWallSlot slot : paymentWall.getPaymentWallSlots()) {
                final String sku = slot.getMarketCatalogEntry().getSku();
                if (!addDetailsForSku(sku, slot, skuDetailsMap, pricedSlotsMap)) {
                    DiagnosticsLogger.logWarning(SdkContext.TAG, "No details for SKU=\"" + sku + "\"");
                    skuDetailsFailure = true;
                }

                final String originalPriceSku = slot.getOriginalPriceSku();
                if (null != originalPriceSku) {
                    if (!addDetailsForSku(originalPriceSku, slot, skuDetailsMap, originalPricedSlotsMap)) {
                        DiagnosticsLogger.logWarning(SdkContext.TAG, "No details for original price SKU=\"" + slot.getOriginalPriceSku() + "\"");
                        skuDetailsFailure = true;
                    }
                }

            }
            // In the earlier example, if details come back for sku1 and sku2 but not original1,
            // the wall gets null.
            if (skuDetailsFailure) {
                logQueryFailure("Missing SKU detail(s)");
            } else {
                result = new PaymentWallDetails(paymentWall, pricedSlotsMap, originalPricedSlotsMap);
            }
        }
        return result;
    }

    private static boolean addDetailsForSku(final String sku, final PaymentWallSlot slot, final Map<String, GooglePlayProductDetails> skusMap, final Map<PaymentWallSlot, GooglePlayProductDetails> detailsMap) {

        // A SKU missing from the reply returns false and leaves the slot map unchanged.
        final GooglePlayProductDetails productDetails = skusMap.get(sku);
        if (null == productDetails) {
            return false;
        }
        detailsMap.put(slot, productDetails);
        return true;
    }

    private static void logQueryFailure(final String reason) {
        DiagnosticsLogger.logWarning(SdkContext.TAG, "Querying SKU details failed: " + reason);
    }

}
