// Stand-in for Amazon In-App Purchasing API v2 (Amazon's SDK and Appstore can't be had here).
// Each request is answered later, on the main thread, through the registered listener. The user and the catalog
// come from a JSON file that a run or a test names with useCatalog(path):
// {"userId": ..., "marketplace": ..., "products": [{"sku", "productType", "title", "description", "price"}]}.
// Unpaid: a purchase fails and nothing is owned, unless a test's own call sellForTest() lets purchases succeed
// (and cancelForTest(receiptId) refunds one).
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PurchasingService {
    /** Not final, so that the code reads it at run time as it does the real SDK's. */
    public static boolean IS_SANDBOX_MODE = false;

    private static PurchasingListener sListener;
    private static JSONObject sCatalog = new JSONObject();
    private static boolean sSelling;
    private static final Map<String, Receipt> sOwned = new LinkedHashMap<>();

    /** Names the JSON file of the user and the catalog; the store starts again, unpaid, with nothing owned. */
    public static synchronized void useCatalog(String path) throws IOException, JSONException {
        sCatalog = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        sSelling = false;
        sOwned.clear();
    }

    /** For tests only: purchases of catalog items succeed from now on. */
    public static synchronized void sellForTest() {
        sSelling = true;
    }

    /** For tests only: the purchase is refunded; its receipt stays in the purchase updates, canceled. */
    public static synchronized void cancelForTest(String receiptId) {
        Receipt r = sOwned.get(receiptId);
        sOwned.put(receiptId, new Receipt(receiptId, r.getSku(), r.getProductType(), new Date(), true));
    }

    public static void registerListener(Context context, PurchasingListener listener) {
        // Unlike Amazon's SDK, which reaches the Appstore through the context, the context is
        // ignored here.
        sListener = listener;
    }

    public static RequestId getUserData() {
        final RequestId id = new RequestId();
        final String userId = sCatalog.optString("userId", null);
        final UserData user = new UserData(userId, sCatalog.optString("marketplace", null));
        answer(new Runnable() {
            public void run() {
                // Answered from the catalog file, FAILED when it names no userId; the real service
                // asks the Appstore.
                sListener.onUserDataResponse(new UserDataResponse(id, userId == null ?
                        UserDataResponse.RequestStatus.FAILED : UserDataResponse.RequestStatus.SUCCESSFUL, user));
            }
        });
        return id;
    }

    public static RequestId getProductData(Set<String> skus) {
        final RequestId id = new RequestId();
        final Map<String, Product> found = new HashMap<>();
        final Set<String> unavailable = new HashSet<>();
        for (String sku : skus) {
            JSONObject p = product(sku);
            if (p == null) {
                unavailable.add(sku);
            } else {
                found.put(sku, new Product(sku, ProductType.valueOf(p.optString("productType")), p.optString("title"),
                        p.optString("description"), p.optString("price")));
            }
        }
        answer(new Runnable() {
            public void run() {
                sListener.onProductDataResponse(new ProductDataResponse(id, ProductDataResponse.RequestStatus.SUCCESSFUL,
                        found, unavailable));
            }
        });
        return id;
    }

    public static RequestId purchase(String sku) {
        final RequestId id = new RequestId();
        final PurchaseResponse.RequestStatus status;
        Receipt receipt = null;
        synchronized (PurchasingService.class) {
            JSONObject p = product(sku);
            // Decided at once with no purchase screen; unless sellForTest ran, every purchase
            // fails, where the real service lets the user pay.
            if (!sSelling) {
                status = PurchaseResponse.RequestStatus.FAILED;
            } else if (p == null) {
                status = PurchaseResponse.RequestStatus.INVALID_SKU;
            } else if (owns(sku) && !"CONSUMABLE".equals(p.optString("productType"))) {
                status = PurchaseResponse.RequestStatus.ALREADY_PURCHASED;
            } else {
                status = PurchaseResponse.RequestStatus.SUCCESSFUL;
                receipt = new Receipt(UUID.randomUUID().toString(), sku, ProductType.valueOf(p.optString("productType")),
                        new Date(), false);
                sOwned.put(receipt.getReceiptId(), receipt);
            }
        }
        final Receipt bought = receipt;
        answer(new Runnable() {
            public void run() {
                sListener.onPurchaseResponse(new PurchaseResponse(id, status, bought));
            }
        });
        return id;
    }

    /** A fulfilled consumable is used up and no longer owned. */
    public static synchronized void notifyFulfillment(String receiptId, FulfillmentResult result) {
        Receipt r = sOwned.get(receiptId);
        if (r != null && result == FulfillmentResult.FULFILLED && r.getProductType() == ProductType.CONSUMABLE) {
            // Only local bookkeeping; the real call reports fulfillment to Amazon.
            sOwned.remove(receiptId);
        }
    }

    public static RequestId getPurchaseUpdates(boolean reset) {
        final RequestId id = new RequestId();
        final ArrayList<Receipt> receipts;
        synchronized (PurchasingService.class) {
            // The reset flag is ignored and every owned or canceled receipt comes back each time,
            // with no further pages; the real service with reset false returns only changes since
            // the last call.
            receipts = new ArrayList<>(sOwned.values());
        }
        answer(new Runnable() {
            public void run() {
                sListener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(id,
                        PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, receipts, false));
            }
        });
        return id;
    }

    private static boolean owns(String sku) {
        for (Receipt r : sOwned.values()) {
            if (r.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject product(String sku) {
        JSONArray products = sCatalog.optJSONArray("products");
        for (int i = 0; products != null && i < products.length(); i++) {
            if (sku.equals(products.optJSONObject(i).optString("sku"))) {
                return products.optJSONObject(i);
            }
        }
        return null;
    }

    private static void answer(Runnable response) {
        if (sListener != null) {
            new Handler(Looper.getMainLooper()).post(response);
        }
    }

    private PurchasingService() {
    }
}
