/*
 * Helpers for the Play billing service's replies. They read the RESPONSE_CODE extra from a Bundle
 * or an Intent, turn a code into a readable label, and pull a string field out of purchase JSON.
 */
package com.nordanix.plugins.ainapppurchase.googlev3;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the billing service's response codes and purchase JSON.
 */
class IABUtils {
    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    /**
     * Indexed by response code, so the order must match codes 0 through 8.
     */
    private static final String[] RESPONSE_DESCRIPTIONS = {
            "0:OK",
            "1:User Canceled",
            "2:Service Unavailable",
            "3:Billing Unavailable",
            "4:Item unavailable",
            "5:Developer Error",
            "6:Error",
            "7:Item Already Owned",
            "8:Item not owned"
    };

    /**
     * The service sends the code as an Integer or a Long; a missing code means OK.
     */
    static long getResponseCodeFromBundle(Bundle b) {
        Object o = b.get(RESPONSE_CODE);
        if (o == null) {
            return 0;
        }
        if (o instanceof Integer || o instanceof Long) {
            return ((Number) o).longValue();
        }
        // Any other type, such as a String, is treated as a broken reply and throws.
        throw new IllegalStateException("Unexpected type for bundle response code: " + o.getClass().getName());
    }

    static int getResponseCodeFromIntent(Intent i) {
        Bundle extras = i.getExtras();
        // An intent with no extras counts as OK, and the long code is narrowed to int.
        return extras == null ? 0 : (int) getResponseCodeFromBundle(extras);
    }

    static String getResponseDesc(long code) {
        // Codes outside the table get a generic label; for example, 12 gives "12:Unknown" and -1
        // gives "-1:Unknown".
        if (code >= 0 && code < RESPONSE_DESCRIPTIONS.length) {
            return RESPONSE_DESCRIPTIONS[(int) code];
        }
        return code + ":Unknown";
    }

    /**
     * Returns null when the JSON can't be read or has no such key.
     */
    static String getValueFromJSON(String key, String json) {
        try {
            // optString with a null fallback returns null when the key is missing.
            return new JSONObject(json).optString(key, null);
        } catch (JSONException e) {
            return null;
        }
    }
}
