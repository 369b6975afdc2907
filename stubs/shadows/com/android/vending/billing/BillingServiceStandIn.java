// Stand-in for the Play Store's in-app billing service (the Play Store can't be had here). install() registers it
// with Robolectric for the intent the Play Store's service answers: action
// com.android.vending.billing.InAppBillingService.BIND, package com.android.vending.
// Unpaid: sku details for the skus asked about come from a JSON file that a run or a test names (an array of Play
// sku details: productId, type, price, price_amount_micros, price_currency_code, title, description); nothing is
// owned, no buy intent is given, and consuming answers "not owned". Only a test's own call sellForTest(key) makes it
// sell: then a buy intent is given, and buy(purchaseState) is the user's answer on the buy screen, with the purchase
// data signed (SHA1withRSA) with the test's key. A purchased (0) or pending (4) purchase is owned from then on.
package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";

    private final Map<String, JSONObject> mSkuDetails = new LinkedHashMap<>();
    /** token -> {type, purchase data, signature} */
    private final Map<String, String[]> mOwned = new LinkedHashMap<>();
    private PrivateKey mSellerKey;
    private JSONObject mPendingPurchase;
    private String mPendingType;
    private boolean mPromoEligible;

    public static BillingServiceStandIn install(String skuDetailsFile) throws IOException, JSONException {
        BillingServiceStandIn service = new BillingServiceStandIn();
        JSONArray all = new JSONArray(new String(Files.readAllBytes(Paths.get(skuDetailsFile)), StandardCharsets.UTF_8));
        for (int i = 0; i < all.length(); i++) {
            service.mSkuDetails.put(all.getJSONObject(i).getString("productId"), all.getJSONObject(i));
        }
        // as on a device, unbinding tells the client nothing
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BIND_ACTION).setPackage(PACKAGE),
                new ComponentName(PACKAGE, "com.android.vending.billing.InAppBillingService"), service);
        return service;
    }

    /** For tests only: from now on the store sells, signing purchases with this key. */
    public synchronized void sellForTest(PrivateKey sellerKey) {
        mSellerKey = sellerKey;
    }

    public synchronized void setPromoEligible(boolean eligible) {
        mPromoEligible = eligible;
    }

    /** The user's answer on the buy screen of the last buy intent: the result intent the Play Store returns. */
    public synchronized Intent buy(int purchaseState) throws JSONException, GeneralSecurityException {
        String data = mPendingPurchase.put("purchaseState", purchaseState).toString();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(mSellerKey);
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        if (purchaseState == 0 || purchaseState == 4) {
            mOwned.put(mPendingPurchase.getString("purchaseToken"), new String[] {mPendingType, data, signature});
        }
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    /** The skus owned now. */
    public synchronized List<String> owned() {
        List<String> skus = new ArrayList<>();
        for (String[] item : mOwned.values()) {
            skus.add(sku(item[1]));
        }
        return skus;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // The API version is not checked, unlike the Play Store, which answers 3 for a version it
        // does not support.
        return "inapp".equals(type) || "subs".equals(type) ? 0 : 3;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            JSONObject item = mSkuDetails.get(sku);
            if (item != null && type.equals(item.optString("type"))) {
                details.add(item.toString());
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        JSONObject item = mSkuDetails.get(sku);
        if (mSellerKey == null) {
            result.putInt("RESPONSE_CODE", 3);
        } else if (item == null || !type.equals(item.optString("type"))) {
            result.putInt("RESPONSE_CODE", 4);
        } else if (owns(sku)) {
            result.putInt("RESPONSE_CODE", 7);
        } else {
            try {
                // The purchase data has no autoRenewing field, even for subs, unlike the Play
                // Store's.
                mPendingPurchase = new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                        .put("packageName", packageName).put("productId", sku)
                        .put("purchaseTime", System.currentTimeMillis()).put("developerPayload", developerPayload)
                        .put("purchaseToken", UUID.randomUUID().toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            mPendingType = type;
            result.putInt("RESPONSE_CODE", 0);
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("com.android.vending.billing.PURCHASE").setPackage(PACKAGE), PendingIntent.FLAG_IMMUTABLE));
        }
        return result;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        // Every owned item of the type comes back in one bundle and the continuation token is
        // ignored and never given, unlike the Play Store, which can page a long list.
        for (String[] item : mOwned.values()) {
            if (item[0].equals(type)) {
                skus.add(sku(item[1]));
                data.add(item[1]);
                signatures.add(item[2]);
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        String[] item = mOwned.get(purchaseToken);
        if (item == null || !item[0].equals("inapp")) {
            return 8;
        }
        mOwned.remove(purchaseToken);
        return 0;
    }

    @Override
    public synchronized int isPromoEligible(int apiVersion, String packageName, String type) {
        return mPromoEligible ? 9 : 1;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                            String type, String developerPayload) {
        // The old skus are ignored, so nothing is replaced and they stay owned, unlike the Play
        // Store, which ends the old subscriptions.
        return getBuyIntent(apiVersion, packageName, newSku, type, developerPayload);
    }

    private boolean owns(String sku) {
        for (String[] item : mOwned.values()) {
            if (sku.equals(sku(item[1]))) {
                return true;
            }
        }
        return false;
    }

    private static String sku(String purchaseData) {
        try {
            return new JSONObject(purchaseData).getString("productId");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
