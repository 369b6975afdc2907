/*
 * Adapts the Amazon in-app purchasing SDK's asynchronous PurchasingService to the AInAppPurchase
 * interface, and reports every outcome through the Callbacks object. Request methods such as init,
 * queryStoreItems, requestPurchase and queryOwnedItems only fire SDK calls. The SDK answers later
 * through the PurchasingListener methods on this same instance, which turn SDK models into Receipt
 * and ItemDescription objects. init must run first, since it registers this instance as the
 * listener and asks for user data. A map from purchase request id to SKU lets a failed purchase
 * response name the SKU that was requested.
 */
package com.nordanix.plugins.ainapppurchase.amazon;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;
import com.nordanix.plugins.ainapppurchase.AInAppPurchase;
import com.nordanix.plugins.ainapppurchase.InAppPurchaseType;
import com.nordanix.plugins.ainapppurchase.ItemDescription;
import com.nordanix.plugins.ainapppurchase.Receipt;
import com.nordanix.plugins.ainapppurchase.ResponseOrigin;
import com.nordanix.plugins.ainapppurchase.StoreCapability;
import com.nordanix.plugins.ainapppurchase.util.Common;
import com.nordanix.plugins.ainapppurchase.util.MiscUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmazonIAP implements AInAppPurchase, PurchasingListener {
	private final Logger mLog;
	private final Callable<Activity> mActivityGetter;
	private final Context mContext;
	private final Callbacks mCallbacks;
	/**
	 * Null until onUserDataResponse succeeds, and set back to null by destroy.
	 */
	private String mUserId;
	/**
	 * Written by requestPurchase and read in onPurchaseResponse; answered entries are overwritten
	 * with null rather than removed.
	 */
	private final Map<String, String> mPurchaseRequestIdToSku;

	/**
	 * Maximum number of SKUs passed to a single getProductData request
	 */
	private static final int MAX_SKU_PER_GET_PRODUCT_DATA = 100;


	public AmazonIAP(Callable<Activity> activityGetter, Callbacks callbacks) {
		mLog = LoggerFactory.getLogger(getClass());
        Common.require(activityGetter != null, "activityGetter can't be null");
        Common.require(callbacks != null, "callbacks can't be null");
		mActivityGetter = activityGetter;
		// The getter is called once here only to take the application context; the launch methods
		// call it again each time they need an Activity.
		mContext = Common.call(mActivityGetter).getApplicationContext();
		mCallbacks = callbacks;
		mPurchaseRequestIdToSku = Common.createMap();
	}

	@Override
	public void validateSkus(List<String> productIds) {
		mLog.trace("validateSkus({})", productIds);
		// Do nothing
	}

	@Override
	public boolean isSupported(StoreCapability capability) {
		// Any capability other than these three throws instead of returning false.
		switch (capability) {
		case SUBSCRIPTIONS:
		case RATE_THE_GAME:
		case GET_MORE_GAMES:
			return true;
		default:
			throw new UnsupportedOperationException(String.format("Unsupported capability: %s", capability));
		}
	}

	@Override
	public String getUserId() {
		return mUserId;
	}

	@Override
	public boolean isUserPromoEligible() {
		return false;
	}

	@Override
	public void init() {
		mLog.trace("init()");
		// In sandbox mode, an installed com.amazon.mas.test package makes init report failure and
		// return before registering, so no SDK responses reach this object.
		if (PurchasingService.IS_SANDBOX_MODE) {
			PackageManager pm = mContext.getPackageManager();
			try {
				pm.getPackageInfo("com.amazon.mas.test", 0);
				Throwable t = new IllegalStateException("You have Amazon Test Client installed, which works only with Amazon IAP v1. Please, uninstall it");
				mCallbacks.onFailed(t);
				return;
			}
			// If NameNotFoundException thrown, then the test app is not installed
			catch (PackageManager.NameNotFoundException e) {
			}
		}
		// Registration comes before getUserData so that the user data response is delivered to
		// onUserDataResponse.
		PurchasingService.registerListener(mContext, this);
		PurchasingService.getUserData();
	}

	@Override
	public void destroy() {
		mLog.trace("destroy()");
		// Only the user id is cleared; the listener registration and the request map are left as
		// they are.
		mUserId = null;
	}

	@Override
	public void queryStoreItems(List<String> productIds) {
		mLog.trace("queryStoreItems({})", productIds);
		if (productIds != null) {
			// Every element is checked before any request is sent, so a null at index 2 fails the
			// whole call with "skus[2] == null" and nothing reaches the SDK.
			for (int i = 0; i < productIds.size(); i++) {
				if (productIds.get(i) == null) {
					mCallbacks.onQueryStoreItemsFailed(new NullPointerException(String.format("skus[%d] == null", i)));
					return;
				}
			}
			try {
				// 250 SKUs become three getProductData calls of 100, 100 and 50, and each call is
				// answered by its own onProductDataResponse.
				for (List<String> group : Common.partition(productIds,
                        MAX_SKU_PER_GET_PRODUCT_DATA)) {
					// The set drops duplicate SKUs within a group.
					Set<String> productIdsSet = new HashSet<String>(group);
					PurchasingService.getProductData(productIdsSet);
				}
			} catch (RuntimeException e) {
				mCallbacks.onQueryStoreItemsFailed(e);
			}
		} else {
			mCallbacks.onQueryStoreItemsFailed(new NullPointerException("skus == null"));
		}
	}

	@Override
	public void requestPurchase(String productId, InAppPurchaseType itemType, String developerPayload
			) {
		mLog.trace("requestPurchase({}, {}, {})", productId, itemType, developerPayload);
		if (productId == null) {
			mCallbacks.onPurchaseFailed(new NullPointerException(
					"sku == null"), null, null, ResponseOrigin.PURCHASE_REQUEST);
		} else {
			try {
				// The SDK's request id becomes the map key; the result arrives later in
				// onPurchaseResponse.
				String requestId = PurchasingService.purchase(productId).toString();
				mPurchaseRequestIdToSku.put(requestId, productId);
			} catch (RuntimeException e) {
				mCallbacks.onPurchaseFailed(e, null, productId, ResponseOrigin.PURCHASE_REQUEST);
			}
		}
	}

	@Override
	public void confirm(String token, String productId, InAppPurchaseType itemType) {
		mLog.trace("confirm({}, {}, {})", token, productId, itemType);
		// A null token is ignored; any other token is reported as fulfilled whatever the item
		// type.
		if (token != null) {
			PurchasingService.notifyFulfillment(token, FulfillmentResult.FULFILLED);
		}
	}

	@Override
	public void queryOwnedItems() {
		mLog.trace("queryOwnedItems()");
		try {
		    // true asks for purchases from the start; later pages are requested with false in
		    // onPurchaseUpdatesResponse.
		    PurchasingService.getPurchaseUpdates(true);
		} catch (RuntimeException e) {
			mCallbacks.onQueryOwnedItemsFailed(e);
		}
	}

	@Override
	public void launchRateTheGame() {
		Uri uri = Uri.parse("amzn://apps/android?p=" + mContext.getPackageName());
		mLog.debug("launchRateTheGame {}", uri);
		MiscUtils.openUrl(Common.call(mActivityGetter), uri);
	}

	@Override
	public void launchGetMoreGames() {
		Uri uri = Uri.parse(String.format("amzn://apps/android?p=%s&showAll=1", mContext
				.getPackageName()));
		mLog.debug("launchGetMoreGames {}", uri);
		MiscUtils.openUrl(Common.call(mActivityGetter), uri);
	}

	@Override
	public void onUserDataResponse(UserDataResponse response) {
		mLog.trace("onUserDataResponse({})", response);
		UserDataResponse.RequestStatus status = response.getRequestStatus();
		switch (status) {
		case SUCCESSFUL:
			// The id is stored before onConnected so the callback can already read getUserId.
			mUserId = response.getUserData().getUserId();
			mCallbacks.onConnected();
			break;
		case FAILED:
			mCallbacks.onFailed(new Exception());
			break;
		case NOT_SUPPORTED:
			mCallbacks.onFailed(new UnsupportedOperationException());
			break;
        // Any other status produces no callback.
        default:
            break;
		}
	}

	@Override
	public void onProductDataResponse(ProductDataResponse response) {
		mLog.trace("onProductDataResponse({})", response);
		ProductDataResponse.RequestStatus status = response.getRequestStatus();
		if (status == ProductDataResponse.RequestStatus.SUCCESSFUL) {
			// skus lists both available and unavailable SKUs, while items holds only available
			// products: for a request of a and b where b is unavailable, skus is [a, b] and items
			// holds only a.
			List<String> skus = new ArrayList<String>();
			skus.addAll(response.getProductData().keySet());
			if (response.getUnavailableSkus() != null) {
				skus.addAll(response.getUnavailableSkus());
			}

			List<ItemDescription> items = new ArrayList<ItemDescription>();
			for (Product p : response.getProductData().values()) {
				items.add(convertProductData(p));
			}

			// Each partitioned batch from queryStoreItems produces its own success or failure
			// callback.
			mCallbacks.onQueryStoreItemsSuccessful(skus, items);
		} else if (status == ProductDataResponse.RequestStatus.FAILED) {
			mCallbacks.onQueryStoreItemsFailed(new Exception());
		} else {
			mCallbacks.onQueryStoreItemsFailed(new UnsupportedOperationException());
		}
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
		mLog.trace("onPurchaseResponse({})", response);
		PurchaseResponse.RequestStatus status = response.getRequestStatus();
		String sku = null;
		// put returns the stored SKU and nulls the entry in one step; sku stays null when the
		// request id is missing or unknown.
		if (response.getRequestId() != null) {
			sku = mPurchaseRequestIdToSku.put(response
					.getRequestId().toString(), null);
		}
		switch (status) {
		case SUCCESSFUL:
			// On success the SKU comes from the receipt, not the map; a canceled receipt is
			// reported as a failure that still carries its token and SKU.
			Receipt receipt = convertReceipt(response.getReceipt());
			if (!response.getReceipt().isCanceled()) {
				mCallbacks.onPurchaseSuccessful(receipt,
						ResponseOrigin.PURCHASE_REQUEST);
			} else {
				mCallbacks.onPurchaseFailed(new Exception("Cancelled"),
						receipt.token, receipt.sku, ResponseOrigin.PURCHASE_REQUEST);
			}
			break;
		case FAILED:
			mCallbacks.onPurchaseFailed(new Exception(), null, sku, ResponseOrigin.PURCHASE_REQUEST);
			break;
		case INVALID_SKU:
			mCallbacks.onPurchaseFailed(new IllegalArgumentException("Invalid sku"),
					null, sku, ResponseOrigin.PURCHASE_REQUEST);
			break;
		case ALREADY_PURCHASED:
			mCallbacks.onPurchaseFailed(new IllegalStateException("Already purchased"),
					null, sku, ResponseOrigin.PURCHASE_REQUEST);
			break;
		case NOT_SUPPORTED:
			mCallbacks.onPurchaseFailed(new UnsupportedOperationException(), 
					null, sku, ResponseOrigin.PURCHASE_REQUEST);
			break;
        default:
            break;
		}
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
		mLog.trace("onPurchaseUpdatesResponse({})", response);
		PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
		switch (status) {
		case SUCCESSFUL:
			List<Receipt> owned = new ArrayList<Receipt>();
			List<Throwable> failed = new ArrayList<Throwable>();
			for (com.amazon.device.iap.model.Receipt r : response.getReceipts()) {
				// Canceled receipts and receipts whose conversion throws both go to the failed
				// list, and the two lists are reported together.
				if (!r.isCanceled()) {
					try {
						Receipt rv = convertReceipt(r);
						owned.add(rv);
					} catch (RuntimeException e) {
						failed.add(e);
					}
				} else {
					failed.add(new Exception("Cancelled"));
				}
			}
			mCallbacks.onQueryOwnedItemsSuccessful(owned, failed);
			// The callback fires once per page, and the next page is requested only after this one
			// has been handed over.
			if (response.hasMore()) {
			    PurchasingService.getPurchaseUpdates(false);
			}
			break;
		case FAILED:
			mCallbacks.onQueryOwnedItemsFailed(new Exception());
			break;
		case NOT_SUPPORTED:
			mCallbacks.onQueryOwnedItemsFailed(new UnsupportedOperationException());
			break;
        default:
            break;
		}
	}

	private Receipt convertReceipt(com.amazon.device.iap.model.Receipt r) {
		// The receipt id, the SKU and the receipt's JSON text are passed on, with nulls in the
		// other two string slots.
		Receipt ret = new Receipt(r.getSku(), r.getReceiptId(),
				null, r.toJSON().toString(), null, convertIapType(r.getProductType()));
        return ret;
	}

	private InAppPurchaseType convertIapType(ProductType productType) {
		InAppPurchaseType result;
		// Consumables map to unmanaged items and entitlements to managed ones; any other type is
		// logged and becomes UNKNOWN.
		switch (productType) {
		case CONSUMABLE:
			result = InAppPurchaseType.INAPPPURCHASE_UNMANAGED;
			break;
		case ENTITLED:
			result = InAppPurchaseType.INAPPPURCHASE_MANAGED;
			break;
		case SUBSCRIPTION:
			result = InAppPurchaseType.SUBSCRIPTION;
			break;
		default:
			mLog.error("Unknown item type {}", productType);
			result = InAppPurchaseType.UNKNOWN;
			break;
		}
		return result;
	}

	private ItemDescription convertProductData(Product data) {
		// The price is passed on as the SDK's display string.
		return new ItemDescription(
				data.getSku(), data.getTitle(),
				data.getDescription(), convertIapType(data.getProductType()),
				data.getPrice());
	}
}
