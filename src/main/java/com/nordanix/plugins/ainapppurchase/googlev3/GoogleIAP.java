/*
 * Connects the app to the Play in-app billing service over a bound AIDL binder, and offers store
 * queries, purchases, confirmations and promo-eligibility checks through the AInAppPurchase
 * interface, reporting results to a Callbacks object. init() must run before the other operations:
 * it creates the single-thread executor, the SQLite helper and the token consumer, then binds the
 * service, and only after onServiceConnected stores the binder can getService() succeed. A
 * purchase goes from requestPurchase, which fetches a buy intent on an io thread, through a helper
 * activity to onActivityResult, which parses and signature-checks a Receipt. Unmanaged items are
 * consumed through ItemConsumer, which writes each token to a table before consuming it so that a
 * failed consume can be retried later. destroy() unbinds, stops the promo pipeline and closes the
 * database and executor.
 */
package com.nordanix.plugins.ainapppurchase.googlev3;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.nordanix.plugins.ainapppurchase.AInAppPurchase;
import com.nordanix.plugins.ainapppurchase.InAppPurchaseType;
import com.nordanix.plugins.ainapppurchase.ItemDescription;
import com.nordanix.plugins.ainapppurchase.Receipt;
import com.nordanix.plugins.ainapppurchase.ResponseOrigin;
import com.nordanix.plugins.ainapppurchase.StoreCapability;
import com.nordanix.plugins.ainapppurchase.util.Common;
import com.nordanix.plugins.ainapppurchase.util.MiscUtils;
import com.nordanix.plugins.ainapppurchase.util.OnActivityResultHelperActivity;
import com.nordanix.plugins.ainapppurchase.util.ReceiptRejectedException;
import com.nordanix.plugins.ainapppurchase.util.RequestFailedException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

/**
 * State is shared across threads: mService is set by connection callbacks and read from Rx io
 * threads, and mUserPromoEligible is written by the promo pipeline and read by callers.
 */
public class GoogleIAP implements AInAppPurchase {

	/**
	 * onActivityResult ignores any result that carries a different request code.
	 */
	private static final int REQUEST_CODE_PURCHASE = 1001;

	/**
	 * Single thread, so queued consume tasks run one at a time in submit order; it is null until
	 * init().
	 */
	private ExecutorService mExecutor;
	/**
	 * Null while unbound or after a disconnect; getService() throws instead of returning null.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
    private SQLiteOpenHelper mSqlOpenHelper;
    private ItemConsumer mConsumer;
	private final Callable<Activity> mActivityGetter;
    private final android.content.Context mContext;
    private final Callbacks mCallbacks;
    private final String mPackageName;
    private final String mPublicKey;
    /**
     * Copied into a HashSet so the contains() checks that mark items as managed are constant time.
     */
    private final Collection<String> mManagedItems;
    /**
     * Last promo answer; false until the first query completes.
     */
    private final AtomicBoolean mUserPromoEligible;
    /**
     * Maps each SKU to the other SKUs of its group, as built by buildMapOfGroups.
     */
    private final Map<String, List<String>> mSubscriptionGroups;

    private final CompositeSubscription mSubscriptions;
    /**
     * Emits once per service connection; one of three tick sources for the promo query.
     */
    private final Subject<Object, Object> mInitializedStream;
    /**
     * Emits each time a purchase flow returns a result with the purchase request code.
     */
    private final Subject<String, String> mPurchaseRequestStream;
    /**
     * Emits on every isUserPromoEligible() call; throttled below to one tick per minute.
     */
    private final Subject<Object, Object> mPromoEligibilityUpdatesStream;

	private final Logger mLog = LoggerFactory.getLogger(getClass());


	/**
	 * activityGetter must return an Activity right away, because the constructor calls it twice to
	 * read the application context and package name. Throws through Common.require when publicKey
	 * is empty or either collection is null.
	 */
	public GoogleIAP(Callable<Activity> activityGetter, Callbacks callbacks, String publicKey,
                     Collection<String> managedItems, Collection<List<String>> subscriptionGroups) {

        Common.require(!TextUtils.isEmpty(publicKey), "publicKey must be not empty");
        Common.require(managedItems != null, "managedItems can't be null");
        Common.require(subscriptionGroups != null, "subscriptionGroups can't be null");

        mActivityGetter = activityGetter;
        mContext = Common.call(mActivityGetter).getApplicationContext();
        mCallbacks = callbacks;
        mPackageName = Common.call(activityGetter).getPackageName();
        mPublicKey = publicKey;
        mManagedItems = new HashSet<>(managedItems);
        mUserPromoEligible = new AtomicBoolean();

        mInitializedStream = PublishSubject.create();
        mPurchaseRequestStream = PublishSubject.create();
        mPromoEligibilityUpdatesStream = PublishSubject.create();

        mSubscriptions = new CompositeSubscription();
	    mSubscriptionGroups = buildMapOfGroups(subscriptionGroups);

		// throttleFirst applies only to caller-driven ticks: ten isUserPromoEligible() calls
		// within a minute produce one query, while connection and purchase ticks always pass
		// through.
		Observable<?> promoEligibleTicks = Observable.merge(mInitializedStream,
                mPurchaseRequestStream, mPromoEligibilityUpdatesStream.throttleFirst(1, TimeUnit.MINUTES));

        // Each tick starts its own query on an io thread. Before the service connects,
        // getService() throws IllegalStateException, which reaches the error handler below.
        Subscription sub = promoEligibleTicks.flatMap(new Func1<Object, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(Object o) {
                return IabHelper.isPromoEligible(getService(), mPackageName, "inapp").
                        subscribeOn(Schedulers.io());
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends Integer>>() {
            // Turns any failure into a single emission of 10 followed by the error. Because 10 is
            // not 9, the subscriber stores false and notifies; retry() then resubscribes to the
            // merged tick streams so later ticks still run queries.
            @Override
            public Observable<? extends Integer> call(Throwable throwable) {
                // emit an error response code first, then resubscribe via retry()
                return Observable.<Integer>error(throwable).
                        startWith(10);
            }
        }).retry().subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer res) {
                mLog.debug("isPromoEligible() -> {}", res);

                // Only a response of 9 counts as eligible; every other value, including the 10
                // injected on error, stores false.
                boolean isEligible = (res == 9);
                mUserPromoEligible.set(isEligible);
                mCallbacks.onUserPromoEligibleUpdated(isEligible);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mLog.error("BUG Failed to recover from error in isPromoEligible()", throwable);
            }
        });
        // Kept so destroy() can unsubscribe the pipeline.
        mSubscriptions.add(sub);
	}

	@Override
    public void validateSkus(List<String> skus) {
        // Only logs; it checks nothing and sends no callback.
        mLog.trace("validateSkus({})", skus);
    }

    @Override
    public boolean isSupported(StoreCapability capability) {
        // Any capability outside these three throws instead of returning false.
        switch (capability) {
            case SUBSCRIPTIONS:
                return true;
            case RATE_THE_GAME:
                return true;
            case GET_MORE_GAMES:
                return true;
            default:
                throw new UnsupportedOperationException(String.format("Unsupported capability: %s", capability));
        }
    }

    @Override
    public String getUserId() {
        // This store gives no user id, so callers always get null.
        return null;
    }

    @Override
    public boolean isUserPromoEligible() {
        // Returns the cached value at once; the tick may start a refresh whose result arrives
        // later through onUserPromoEligibleUpdated, not through this return value.
        mPromoEligibilityUpdatesStream.onNext(null);
        return mUserPromoEligible.get();
    }

    @Override
    public void init() {
        mLog.trace("init()");

        // confirm, consumeAll and consumeAllAsync all submit to or wait on this executor, so they
        // depend on init() having run.
        mExecutor = Executors.newSingleThreadExecutor();
        mSqlOpenHelper = new AInAppPurchaseOpenHelper(Common.call(mActivityGetter));

        if (mLog.isDebugEnabled()) {
            // logDatabase closes the database handle it reads, so the writable handle below is
            // opened after that close.
            logDatabase();
        }

        mConsumer = new ItemConsumer(mSqlOpenHelper.getWritableDatabase());
        // The connection object must exist before bindToBillingService passes it to bindService.
        mServiceConn = new ServiceConnectionImpl();

        // When binding fails, mService stays null, so later queries and purchases fail with "Not
        // connected to service".
        if (!bindToBillingService()) {
            mCallbacks.onFailed(new Exception("Unable to bind to billing service"));
        }
    }

	/**
	 * Unbinds first so no new connection callback uses the consumer, then stops the promo
	 * pipeline, closes the consumer's database and shuts the executor down, which lets submitted
	 * tasks finish but accepts no new ones.
	 */
	@Override
	public void destroy() {
        mLog.trace("destroy()");

        if (mServiceConn != null) {
            Common.call(mActivityGetter).unbindService(mServiceConn);
        }
        mSubscriptions.unsubscribe();
        mConsumer.destroy();
        mExecutor.shutdown();

        if (mSqlOpenHelper != null) {
            mSqlOpenHelper.close();
        }
    }

    @Override
    public void queryStoreItems(List<String> skus) {
        mLog.trace("queryStoreItems({})", skus);

        // The copy is what onQueryStoreItemsSuccessful reports, so later changes to the caller's
        // list do not affect it.
        final List<String> newSkus = new ArrayList<>(skus);
        // toList gathers the descriptions for both item types into one callback; any failure, such
        // as the service not being connected or bad JSON, goes to onQueryStoreItemsFailed instead.
        queryStoreItemsImpl(newSkus).toList().subscribe(new Action1<List<ItemDescription>>() {
            @Override
            public void call(List<ItemDescription> itemDescriptions) {
                mCallbacks.onQueryStoreItemsSuccessful(newSkus, itemDescriptions);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mCallbacks.onQueryStoreItemsFailed(throwable);
            }
        });
    }

    @Override
    public void requestPurchase(final String sku, final InAppPurchaseType type, final String developerPayload) {
        // Steps run in order on an io thread: consume any pending tokens, fetch a buy intent,
        // extract its PendingIntent, then start the purchase UI. A failure at any step reaches
        // onPurchaseFailed with a null token.
        mLog.trace("requestPurchase({}, {}, {})", sku, type, developerPayload);

        // Item type strings the billing service expects; every non-subscription type is bought as
        // "inapp".
        final String itemType = (type == InAppPurchaseType.SUBSCRIPTION) ?
                        "subs" : "inapp";

        Observable.defer(new Func0<Observable<Object>>() {
            @Override
            public Observable<Object> call() {
                try {
                    mConsumer.consumeAll();
                } catch (RequestFailedException e) {
                    // A consume failure is rethrown unchecked, so defer turns it into an error and
                    // the purchase is not attempted.
                    throw Common.propagate(e);
                }
                return Observable.just(null);
            }
        })
        .flatMap(new Func1<Object, Observable<Bundle>>() {
            @Override
            public Observable<Bundle> call(Object o) {
                // Null when the SKU belongs to no subscription group.
                List<String> subscriptionGroup = mSubscriptionGroups.get(sku);
                return (type == InAppPurchaseType.SUBSCRIPTION) ?
                    IabHelper.getBuyIntentToReplaceOwnedSkus(mService, mPackageName, subscriptionGroup, sku, itemType, developerPayload):
                    IabHelper.getBuyIntent(mService, mPackageName, sku, itemType, developerPayload);
            }
        })
        .flatMap(new Func1<Bundle, Observable<PendingIntent>>() {
            @Override
            public Observable<PendingIntent> call(Bundle buyIntent) {

                // Only response 0 yields the PendingIntent; any other code becomes a
                // RequestFailedException that includes the code's description.
                long response = IABUtils.getResponseCodeFromBundle(buyIntent);
                if (response == 0) {
                    return Observable.just((PendingIntent) buyIntent.getParcelable("BUY_INTENT"));
                }
                else {
                    return Observable.error(new RequestFailedException("getBuyIntent() Failed: " +
                            IABUtils.getResponseDesc(response)));
                }
            }
        })
        .subscribeOn(Schedulers.io())
        .subscribe(new Action1<PendingIntent>() {
            @Override
            public void call(PendingIntent pendingIntent) {
                // Runs on the io thread that completed the chain.
                requestPurchaseImpl(pendingIntent, sku, type);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                mCallbacks.onPurchaseFailed(e, null, sku, ResponseOrigin.PURCHASE_REQUEST);
            }
        });
    }

    @Override
    public void confirm(String token, String sku, InAppPurchaseType type) {
        mLog.trace("confirm({}, {}, {})", token, sku, type);

        // Only unmanaged purchases are consumed, asynchronously on the executor; every other type
        // is left owned and this call does nothing.
        if (type == InAppPurchaseType.INAPPPURCHASE_UNMANAGED) {
            mConsumer.consumeAsync(token);
        }
    }

    @Override
    public void queryOwnedItems() {
        mLog.trace("queryOwnedItems()");

        // Pending tokens are consumed first, so items consumed here are no longer returned as
        // owned.
        Observable.defer(new Func0<Observable<Object>>() {
            @Override
            public Observable<Object> call() {
                try {
                    mConsumer.consumeAll();
                } catch (RequestFailedException e) {
                    throw Common.propagate(e);
                }
                return Observable.just(null);
            }
        }).flatMap(new Func1<Object, Observable<IabHelper.PurchasedItem>>() {
            @Override
            public Observable<IabHelper.PurchasedItem> call(Object o) {
                // Read once so both queries use the same binder; throws if not connected, which
                // reaches onQueryOwnedItemsFailed.
                IInAppBillingService service = getService();
                return Observable.merge(
                    IabHelper.getPurchases(service, mPackageName, "inapp"),
                    IabHelper.getPurchases(service, mPackageName, "subs")
                );
            }
        })
        .toList()
        .subscribeOn(Schedulers.io())
        .subscribe(new Action1< List<IabHelper.PurchasedItem>>() {
            @Override
            public void call(List<IabHelper.PurchasedItem> items) {
                // A failure on one item, whether bad JSON, a non-purchased state or a rejected
                // signature, goes into errors while the other items are still returned.
                List<Receipt> ownedItems = new ArrayList<>();
                List<Throwable> errors = new ArrayList<>();

                for (IabHelper.PurchasedItem item: items) {
                    // Any type other than "subs" is treated as an in-app purchase; getReceipt may
                    // then change it to the managed variant.
                    InAppPurchaseType type = TextUtils.equals(item.type, "subs") ?
                            InAppPurchaseType.SUBSCRIPTION : InAppPurchaseType.INAPPPURCHASE;
                    try {
                        ownedItems.add(getReceipt(item.data, item.signature, type));
                    } catch (ReceiptRejectedException | JSONException | UnsupportedOperationException e) {
                        errors.add(e);
                    }
                }
                mCallbacks.onQueryOwnedItemsSuccessful(ownedItems, errors);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mCallbacks.onQueryOwnedItemsFailed(throwable);
            }
        });
    }

    @Override
    public void launchRateTheGame() {
        // Store details page for this app's own package.
        Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
        mLog.debug("launchRateTheGame {}", uri);
        MiscUtils.openUrl(Common.call(mActivityGetter), uri);
    }


    @Override
    public void launchGetMoreGames() {
        Uri uri = Uri.parse("market://search?q=pub:Glu");
        mLog.debug("launchGetMoreGames {}", uri);
        MiscUtils.openUrl(Common.call(mActivityGetter), uri);
    }

    /**
     * For group [a, b, c] the result is a->[b, c], b->[a, c], c->[a, b], each value a separate
     * copy. A one-item group maps its SKU to an empty list, and a SKU found in several groups
     * keeps the entry from the last group processed.
     */
    private static <V> Map<V, List<V>> buildMapOfGroups(Collection<List<V>> groups) {
        Map<V, List<V>> ret = Common.createMap();
        for (List<V> group: groups) {
            for (int i = 0; i < group.size(); ++i) {
                List<V> values = new ArrayList<>(group);
                V key = values.remove(i);
                ret.put(key, values);
            }
        }
        return ret;
    }
    
	/**
	 * Called with the item type captured when the purchase started, because the result intent does
	 * not carry it.
	 */
	private void onActivityResult(int requestCode, int resultCode, Intent data, InAppPurchaseType type) {
        mLog.trace("onActivityResult({}, {}, {})", requestCode, resultCode, data);

        if (requestCode != REQUEST_CODE_PURCHASE) {
            return;
        }

        // Fires before any checks, so the promo refresh also runs after cancellations and
        // failures.
        mPurchaseRequestStream.onNext(null);

        if (data == null) {
            mCallbacks.onPurchaseFailed(new IllegalAccessException("data can't be null"),
                    null, null, ResponseOrigin.PURCHASE_REQUEST);
            return;
        }

        int responseCode = IABUtils.getResponseCodeFromIntent(data);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // productId is read from the raw JSON only to label failure callbacks; it stays null when
        // no purchase data came back.
        String sku = (purchaseData != null) ? IABUtils.getValueFromJSON("productId", purchaseData) : null;

        // Success needs all four conditions. For example, RESULT_OK with response 0 but no
        // signature falls to the next branch and is reported as a purchase error.
        if (resultCode == Activity.RESULT_OK && responseCode == 0 &&
                purchaseData != null && dataSignature != null) {
            try {
                Receipt receipt = getReceipt(purchaseData, dataSignature, type);
                mCallbacks.onPurchaseSuccessful(receipt, ResponseOrigin.PURCHASE_REQUEST);
            } catch (JSONException | UnsupportedOperationException e) {
                mCallbacks.onPurchaseFailed(e, null, sku, ResponseOrigin.PURCHASE_REQUEST);
            } catch (ReceiptRejectedException e) {
                // A rejected receipt was already built, so its token and SKU are reported, unlike
                // the other failures.
                mCallbacks.onPurchaseFailed(e, e.getReceipt().token, e.getReceipt().sku,
                        ResponseOrigin.PURCHASE_REQUEST);
            }
        }
        else if (resultCode == Activity.RESULT_OK) {
            String m = "Purchase error - Response: " + IABUtils.getResponseDesc(responseCode);
            mCallbacks.onPurchaseFailed(new RequestFailedException(m),
                    null, sku, ResponseOrigin.PURCHASE_REQUEST);
        }
        else if (resultCode == Activity.RESULT_CANCELED) {
            String m = "Purchase canceled - Response: " + IABUtils.getResponseDesc(responseCode);
            mLog.debug(m);
            mCallbacks.onPurchaseCancelled(sku);
        }
        else {
            String m = "Purchase failed - Result: " + resultCode +
                    " Response: " + IABUtils.getResponseDesc(responseCode);
            mLog.error(m);
            mCallbacks.onPurchaseFailed(new RequestFailedException(m), null, sku,
                    ResponseOrigin.PURCHASE_REQUEST);
        }
    }

    /**
     * Registers a starter and a callback under an id, then launches OnActivityResultHelperActivity
     * with that id as an extra. The starter, given an Activity, opens the purchase IntentSender,
     * and results and errors come back through the registered callback.
     */
    private void requestPurchaseImpl(final PendingIntent pendingIntent, final String sku,
                                     final InAppPurchaseType type) {

        OnActivityResultHelperActivity.ActivityForResultStarter starter = new OnActivityResultHelperActivity.ActivityForResultStarter() {
            @Override
            public void start(Activity activity) {
                try {
                    // An empty fill-in intent and zero flags and values send the PendingIntent
                    // unchanged.
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                            REQUEST_CODE_PURCHASE, new Intent(), 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    // A send failure is rethrown unchecked from inside the starter.
                    throw Common.propagate(e);
                }
            }
        };

       // The id comes from this instance's hashCode, so every request from the same instance
       // registers under the same id.
       final String senderId = "GoogleIAP-" + hashCode();
        OnActivityResultHelperActivity.register(senderId, starter, new OnActivityResultHelperActivity.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                GoogleIAP.this.onActivityResult(requestCode, resultCode, data, type);
            }

            @Override
            public void onError(Throwable throwable) {
                mCallbacks.onPurchaseFailed(throwable, null, sku, ResponseOrigin.PURCHASE_REQUEST);
            }
        });

        Intent intent = new Intent(mContext, OnActivityResultHelperActivity.class)
                .putExtra("id", senderId);
        Common.call(mActivityGetter).startActivity(intent);
    }

    private boolean bindToBillingService() {
        // Setting the package limits the bind to the Play Store's billing service;
        // BIND_AUTO_CREATE starts it if it is not running.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        return Common.call(mActivityGetter).bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    private Observable<ItemDescription> queryStoreItemsImpl(final List<String> skus) {
        // The same SKU list is queried once as "inapp" and once as "subs", and the results are
        // merged into one stream. getService() is called when each query is built, so a missing
        // connection fails the stream.
        return Observable.from(new String[] {"inapp", "subs"}).
                flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String type) {
                return IabHelper.getSkuDetails(getService(), mPackageName, type, skus,
                        Schedulers.io());
            }
        }).map(new Func1<String, ItemDescription>() {
            @Override
            public ItemDescription call(String item) {
                try {
                    return itemDescriptionFromJson(item);
                } catch (JSONException e) {
                    // A malformed item ends the whole stream with an error instead of being
                    // skipped.
                    throw Common.propagate(e);
                }
            }
        });
    }

    private Receipt getReceipt(String data, String signature, InAppPurchaseType type)
            throws JSONException, ReceiptRejectedException {

        // productId is required and throws JSONException when missing; token and payload default
        // to null. The type becomes the managed variant when the SKU is in mManagedItems.
        mLog.trace("getReceipt({}, {}, {})", data, signature, type);

        JSONObject jo = new JSONObject(data);

        String sku = jo.getString("productId");
        type = MiscUtils.adjustType(type, mManagedItems.contains(sku));
        String token = jo.optString("purchaseToken", null);
        String developerPayload = jo.optString("developerPayload", null);

        // Any state other than 0 (purchased), including a missing field (-1), throws an unchecked
        // exception. The purchase result reports it as a failure; the owned-items query puts it in
        // its errors list.
        int state = jo.optInt("purchaseState", -1);
        if (state != 0) {
            throw new UnsupportedOperationException(String.format("Unsupported purchase state %s", state));
        }

        // Built before verification so the rejection can carry the parsed receipt to callers.
        Receipt receipt = new Receipt(sku, token, developerPayload, data, signature, type);
        if (!Security.verifyPurchase(mPublicKey, data, signature)) {
            throw new ReceiptRejectedException(receipt);
        }
        return receipt;
    }

    private IInAppBillingService getService() {
        // Read into a local so the null check and the returned value refer to the same binder,
        // even if a disconnect clears the field in between.
        IInAppBillingService ret = mService;
        if (ret == null) {
            throw new IllegalStateException("Not connected to service");
        }
        return ret;
    }

    private void setService(IInAppBillingService service) {
        mService = service;
    }

    /**
     * Debug-only dump of the unconsumed table, reading column 0 as an int id and column 1 as the
     * token. The cursor and the database handle are both closed, even when the query throws.
     */
    private void logDatabase() {
        mLog.debug("Log database");

        SQLiteDatabase db = mSqlOpenHelper.getReadableDatabase();
        Cursor c = null;

        try {
            mLog.debug("table=unsconsumed");
            c = db.query(ItemConsumer.UNCONSUMED_TABLE, null, null, null, null, null, null);

            while (c.moveToNext()) {
                int id = c.getInt(0);
                String token = c.getString(1);
                mLog.debug("id={}, token={}", id, token);
            }
        }
        finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
    }

    /**
     * productId and type are required. title, description and price fall back to empty strings,
     * while a missing or null amount or currency becomes null.
     */
    private ItemDescription itemDescriptionFromJson(String item) throws JSONException {
        JSONObject json = new JSONObject(item);

        String sku = json.getString("productId");
        InAppPurchaseType type= convertIapType(sku, json.getString("type"));

        Double priceAmount = null;
        if (!json.isNull("price_amount_micros")) {
            long amountMicros = json.getLong("price_amount_micros");
            // Converts micros to units, e.g. 990000 micros gives 0.99.
            priceAmount = 1.0e-6 * amountMicros;
        }

        String currencyCode = null;
        if (!json.isNull("price_currency_code")) {
            currencyCode = json.getString("price_currency_code");
        }
        return new ItemDescription(sku, json.optString("title"), json.optString("description"),
                type, json.optString("price"), priceAmount, currencyCode);
    }

    /**
     * "inapp" maps to INAPPPURCHASE, adjusted to the managed variant when the SKU is listed as
     * managed; "subs" maps to SUBSCRIPTION; any other string maps to UNKNOWN.
     */
    private InAppPurchaseType convertIapType(String sku, String type) {
        return TextUtils.equals(type, "inapp") ?
                MiscUtils.adjustType(InAppPurchaseType.INAPPPURCHASE, mManagedItems.contains(sku)) :
                    type.equals("subs") ? InAppPurchaseType.SUBSCRIPTION: InAppPurchaseType.UNKNOWN;
    }

    private class ServiceConnectionImpl implements ServiceConnection {
        private final Logger mLog = LoggerFactory.getLogger(getClass());

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mLog.trace("onServiceDisconnected({})", name);

            // The service is cleared before rebinding, so calls made in between fail with "Not
            // connected to service".
            setService(null);
            bindToBillingService();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mLog.trace("onServiceConnected({}, {})", name, service);

            IInAppBillingService billingService = IInAppBillingService.Stub.asInterface(service);
            setService(billingService);

            try {
                // A non-zero answer for either item type is only logged; onConnected is still
                // called.
                int response = billingService.isBillingSupported(IabHelper.GOOGLE_IAB_API_VERSION, mPackageName, "inapp");
                if (response != 0) {
                    mLog.warn("Billing is not supported: {}", IABUtils.getResponseDesc(response));
                }

                response = billingService.isBillingSupported(IabHelper.GOOGLE_IAB_API_VERSION, mPackageName, "subs");
                if (response != 0) {
                    mLog.warn("Subscriptions are not supported: {}", IABUtils.getResponseDesc(response));
                }

                // Order matters: callers are told first, pending tokens are then queued for
                // consumption, and the promo query runs last, now that getService() succeeds.
                mCallbacks.onConnected();
                mConsumer.consumeAllAsync();
                mInitializedStream.onNext(null);
            }
            catch (Exception e) {
               // Any failure here, such as a RemoteException from the billing checks, skips the
               // remaining steps and is reported through onFailed.
               mCallbacks.onFailed(e);
            }
        }
    }

    /**
     * Each token is written to the unconsumed table before consumePurchase is called and deleted
     * only after the call returns without throwing. A token whose consume failed, or whose app
     * stopped midway, stays in the table until consumeAll or the background task consumes it.
     */
    private class ItemConsumer {
        private static final String UNCONSUMED_TABLE = "unconsumed";

        private final SQLiteDatabase mDb;
        /**
         * Guards mConsumeTask, which consumeAllAsync sets and waitForPendingTask reads and clears.
         */
        private final Object mTaskLock = new Object();
        private final Runnable mConsumeRunnable;
        private final String[] mTokenColumn;
        private final Logger mLog = LoggerFactory.getLogger(getClass());

        private Future<?> mConsumeTask;

        public ItemConsumer(SQLiteDatabase db) {
            mDb = db;
            // Background failures are only logged; the unconsumed rows stay for the next attempt.
            mConsumeRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        consumePendingItems();
                    } catch (RequestFailedException e) {
                        mLog.error("Failed to consume pending items", e);
                    }
                }
            };
            mTokenColumn = new String[] {"token"};
        }

        public void destroy() {
            mDb.close();
        }

        /**
         * Runs on the caller's thread. If consumeImpl throws, deleteToken is skipped and the row
         * stays.
         */
        public void consume(String token) throws RequestFailedException {
            ContentValues values = new ContentValues();
            values.put("token", token);

            // let's store a token so if call to consumePurchase fails or user kills the app we can
            // consume token the next time we start the app
            mDb.insertWithOnConflict(UNCONSUMED_TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            consumeImpl(token);

            // deleting token if the call to consumePurchase is successful
            deleteToken(token);
        }

        /**
         * Failures are logged with the token and leave its row in the table.
         */
        public void consumeAsync(final String token) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        consume(token);
                    } catch (RequestFailedException e) {
                        String m = String.format("Failed to consume %s", token);
                        mLog.error(m, e);
                    }
                }
            });
        }

        /**
         * Waits for any background batch first so that both do not consume the same rows at once,
         * then consumes every stored token on the caller's thread. A failure in the earlier batch
         * is rethrown wrapped in RequestFailedException.
         */
        public void consumeAll() throws RequestFailedException {

            try {
                waitForPendingTask();
            } catch (ExecutionException|InterruptedException e) {
                throw new RequestFailedException(e);
            }
            consumePendingItems();
        }

        /**
         * A failure from the previous task is only logged. A new task is submitted only when at
         * least one token is stored.
         */
        public void consumeAllAsync() {
            try {
                waitForPendingTask();

            } catch (Exception e) {
                mLog.error("Failed to consume items", e);
            }

            if (hasUnconsumedTokens()) {
                synchronized (mTaskLock) {
                    mConsumeTask = mExecutor.submit(mConsumeRunnable);
                }
            }
        }

        /**
         * Response 0 succeeds; 5 and 8 are logged and still return normally, so callers delete
         * those tokens. Response 6 returns normally for one exact token, and every other code, or
         * a RemoteException, throws RequestFailedException.
         */
        private void consumeImpl(String token) throws RequestFailedException {
            mLog.trace("consumeImpl({})", token);

            int response;
            try {
                response = getService().consumePurchase(IabHelper.GOOGLE_IAB_API_VERSION, mPackageName, token);
            }
            catch (RemoteException ex) {
                String m = String.format("Unable to consume %s. Remote exception %s", token, ex.getMessage());
                throw new RequestFailedException(m);
            }

            switch (response) {
                case 0:
                    mLog.debug("Consumed {}", token);
                    break;

                case 5:
                    mLog.error("Developer error {}", token);
                    break;

                case 8:
                    mLog.warn("Don't own {}", token);
                    break;

                case 6:
                    // Any other token with response 6 falls through and throws.
                    if (token.equals("inapp:com.nordanix.plugins.InAppPurchase:android.test.refunded")) {
                        mLog.debug("Error {}, ignore token {}", response, token);
                        break;
                    }
                    // fall through

                default: {
                    String m = String.format("Unable to consume %s. Response: %s", token,
                            IABUtils.getResponseDesc(response));
                    throw new RequestFailedException(m);
                }
            }
        }

        /**
         * Blocks while holding the lock until the submitted task ends. The handle is cleared after
         * success or an ExecutionException, but an InterruptedException leaves it set.
         */
        private void waitForPendingTask() throws ExecutionException, InterruptedException {

            synchronized (mTaskLock) {
                if (mConsumeTask != null) {
                    try {
                        mConsumeTask.get();
                    } catch (ExecutionException e) {
                        mConsumeTask = null;
                        throw e;
                    }
                    mConsumeTask = null;
                }
            }
        }

        /**
         * Rows are consumed and then deleted one by one; the first failure propagates and leaves
         * that row and any later rows in place.
         */
        private void consumePendingItems() throws RequestFailedException {
            Cursor c = mDb.query(UNCONSUMED_TABLE, mTokenColumn, null, null, null, null, null);
            try {
                while (c.moveToNext()) {
                    String token = c.getString(0);
                    consumeImpl(token);
                    deleteToken(token);
                }
            }
            finally {
                c.close();
            }
        }

        private boolean hasUnconsumedTokens() {
            // The limit "1" reads at most one row, which is enough to tell whether the table is
            // empty.
            Cursor c = mDb.query(UNCONSUMED_TABLE, mTokenColumn, null, null, null, null, null, "1");
            try {
                return c.moveToFirst();
            }
            finally {
                c.close();
            }
        }

        private void deleteToken(String token) {
            mLog.trace("deleteToken({})", token);
            // Deletes every row holding this token.
            mDb.delete(UNCONSUMED_TABLE, "token=?", new String[] {token});
        }
    }
}
