// Stand-in for the Peltabex SDK's Google Play purchase tracker (the SDK and its server can't be had
// here): a successful Play purchase result is recorded as a purchase event; any other is refused.
package com.peltabex.android.analytics;

import android.content.Intent;
import com.peltabex.android.PeltabexContext;
import com.peltabex.android.PeltabexException;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class PeltabexGooglePlayHelper {
    public static void trackPurchase(PeltabexContext context, int quantity, String currency, double price,
            double totalPrice, String product, Intent purchaseResult, Map<String, String> attributes)
            throws PeltabexException {
        String data = purchaseResult.getStringExtra("INAPP_PURCHASE_DATA");
        if (purchaseResult.getIntExtra("RESPONSE_CODE", -1) != 0 || data == null) {
            throw new PeltabexException("not a successful Google Play purchase");
        }
        try {
            context.record(new JSONObject().put("type", "purchase").put("product", product)
                    .put("quantity", quantity).put("currency", currency).put("price", price)
                    .put("total", totalPrice).put("purchaseData", data)
                    .put("signature", purchaseResult.getStringExtra("INAPP_DATA_SIGNATURE"))
                    .put("attributes", attributes == null ? null : new JSONObject(attributes)));
        } catch (JSONException e) {
            throw new PeltabexException(e.toString());
        }
    }
}
