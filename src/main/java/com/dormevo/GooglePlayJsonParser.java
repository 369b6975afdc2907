/*
 * Turns the JSON strings returned by the billing service into purchase and product-detail objects.
 * Both methods read fields with opt getters, so a missing field becomes an empty string, zero or
 * false. Only text that is not a JSON object throws JSONException.
 */
package com.dormevo;

import com.dormevo.api.GooglePlayProductDetails;
import com.dormevo.api.GooglePlayPurchase;

import org.json.JSONException;
import org.json.JSONObject;

public final class GooglePlayJsonParser {

    public static GooglePlayPurchase parsePurchase(final String jsonPurchaseData, final String signature) throws JSONException {

        final JSONObject jo = new JSONObject(jsonPurchaseData);

        final String orderId = jo.optString("orderId");
        final String packageName = jo.optString("packageName");
        final String productId = jo.optString("productId");
        final long purchaseTime = jo.optLong("purchaseTime");
        final int purchaseState = jo.optInt("purchaseState");
        final String developerPayload = jo.optString("developerPayload");
        // Reads "token" when it is present and otherwise falls back to "purchaseToken".
        final String googleToken = jo.optString("token", jo.optString("purchaseToken"));
        final Boolean autoRenewing = jo.optBoolean("autoRenewing");

        // The raw JSON text and the signature are kept unchanged alongside the fields read from
        // them.
        return new GooglePlayPurchase(jsonPurchaseData, signature, orderId, packageName, productId, purchaseTime,
                purchaseState, developerPayload, googleToken, autoRenewing);
    }

    public static GooglePlayProductDetails parseProductDetails(final String jsonDetails) throws JSONException {
        final JSONObject jo = new JSONObject(jsonDetails);

        final String googleSku = jo.optString("productId");
        final String googleProductType = jo.optString("type");
        final String price = jo.optString("price");
        final String title = jo.optString("title");
        final String description = jo.optString("description");
        final String priceCurrencyCode = jo.optString("price_currency_code");
        // The price in micros, for example 1990000 for a price of 1.99; zero when absent.
        final long priceAmountMicros = jo.optLong("price_amount_micros");

        return new GooglePlayProductDetails(googleSku, googleProductType, price, title, description, priceCurrencyCode, priceAmountMicros);
    }
}
