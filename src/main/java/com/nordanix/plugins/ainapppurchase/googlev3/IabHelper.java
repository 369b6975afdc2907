/*
 * Wraps calls to the in-app billing service's IInAppBillingService interface as RxJava
 * Observables. bindToInAppBillingService yields the service interface, and the binding lasts as
 * long as the subscription. The other public methods take that interface, run one remote call or a
 * loop of them, and emit the result bundles or values taken from them. RemoteException is passed
 * to onError. Response bundles from getPurchases and getSkuDetails go through extractor functions
 * that fail the stream on a non-zero response code. getSkuDetails queries in batches and
 * getPurchases follows continuation tokens. getBuyIntentToReplaceOwnedSkus chains getPurchases
 * into a choice between a replacing buy intent and a plain one.
 */
package com.nordanix.plugins.ainapppurchase.googlev3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.nordanix.plugins.ainapppurchase.util.Common;
import com.nordanix.plugins.ainapppurchase.util.RequestFailedException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.exceptions.OnErrorThrowable;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.subscriptions.Subscriptions;

/**
 * Helper functions related to Google In-App Billing Version 3.
 *
 */
public class IabHelper {
    /**
     * Passed only to isPromoEligible.
     */
    public static final int GOOGLE_IAB_PROMO_ELIGIBLE_API_VERSION = 4;

    /**
     * Passed only to getBuyIntentToReplaceSkus.
     */
    public static final int GOOGLE_IAB_SUBSCRIPTION_UPGRADE_API_VERSION = 5;

    /**
     * Passed to getBuyIntent, getPurchases and getSkuDetails.
     */
    public static final int GOOGLE_IAB_API_VERSION = 3;

    /** Maximum number of SKUs to pass to GetSkuDetails API */
    private static final int MAX_SKUS_PER_GET_SKU_DETAILS = 20;

    /**
     * Stateless, so one shared instance serves every getSkuDetails stream.
     */
    private static final Func1<Bundle, Iterable<String>> SKU_DETAILS_EXTRACTOR = new SkuDetailsExtractor();


    /**
     * Binds to IAB service. Unsubscribing the resulting {@link Observable} will unbind
     * from the service.
     *
     */
    public static Observable<IInAppBillingService> bindToInAppBillingService(Context context) {
        // setPackage limits the intent to a service inside the com.android.vending package.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");

        // Each subscription makes its own binding, and unsubscribing unbinds it.
        return bindToService(context, intent, Context.BIND_AUTO_CREATE)
                .map(new Func1<IBinder, IInAppBillingService>() {
                    @Override public IInAppBillingService call(IBinder binder) {
                        return IInAppBillingService.Stub.asInterface(binder);
                    }
                });
    }

    public static Observable<Bundle> getBuyIntent(IInAppBillingService serviceApi,
            String packageName, String sku, String type, String developerPayload) {
        try {
            // The remote call runs when getBuyIntent is called, not when the Observable is
            // subscribed, and the bundle is emitted without checking its response code.
            return Observable.just(serviceApi.getBuyIntent(GOOGLE_IAB_API_VERSION,
                    packageName, sku, type, developerPayload));
        } catch (RemoteException e) {
            return Observable.error(e);
        }
    }

    /**
     * Get a pending intent to complete a buy that replaces the given old skus.
     */
    public static Observable<Bundle> getBuyIntentToReplaceSkus(
            IInAppBillingService serviceApi,
            String packageName, List<String> oldSkus, String sku, String type,
            String developerPayload) {
        try {
            Bundle creationResult = serviceApi
                    .getBuyIntentToReplaceSkus(GOOGLE_IAB_SUBSCRIPTION_UPGRADE_API_VERSION,
                            packageName,
                            oldSkus, sku, type, developerPayload);
            return Observable.just(creationResult);
        } catch (RemoteException e) {
            return Observable.error(e);
        }
    }

    /**
     * Same as {@link #getBuyIntentToReplaceSkus} but ensures that at least one
     * old sku (actually purchased sku) exists in the given list
     */
    public static Observable<Bundle> getBuyIntentToReplaceOwnedSkus(
            final IInAppBillingService serviceApi,
            final String packageName, List<String> oldSkus, final String sku, final String type,
            final String developerPayload) {
        // A null or empty list falls back to a plain buy intent without querying purchases.
        if (oldSkus == null || oldSkus.size() == 0) {
            return getBuyIntent(serviceApi, packageName, sku, type, developerPayload);
        }
        // The copy is needed because retainAll below changes it; the caller's list stays
        // unchanged.
        final List<String> oldSkusCopy = new ArrayList<String>(oldSkus);
        // toList waits until every page of owned purchases has been read before choosing the
        // intent.
        return getPurchases(serviceApi, packageName, type)
            .toList()
            .flatMap(new Func1<List<PurchasedItem>, Observable<Bundle>>() {
                @Override
                public Observable<Bundle> call(List<PurchasedItem> purchases) {
                    Collection<String> ownedSkus = new ArrayList<String>();
                    for (PurchasedItem item: purchases) {
                        try {
                            JSONObject json = new JSONObject(item.data);
                            // A purchase whose data is not valid JSON or lacks productId ends the
                            // stream with an error.
                            String ownedSku = json.getString("productId");
                            ownedSkus.add(ownedSku);
                        } catch (JSONException e) {
                            throw Common.propagate(e);
                        }
                    }
                    // Given old SKUs [a, b] and owned SKUs [b, c], only [b] is kept and passed to
                    // the replace call; if none are owned, a plain buy intent is requested.
                    oldSkusCopy.retainAll(ownedSkus);
                    if (oldSkusCopy.size() > 0) {
                        return getBuyIntentToReplaceSkus(serviceApi, packageName, oldSkusCopy, sku,
                                type, developerPayload);
                    } else {
                        return getBuyIntent(serviceApi, packageName, sku, type, developerPayload);
                    }
                }
            });
    }

    /**
     * Gets SKU detail strings, querying the service in batches of
     * {@link #MAX_SKUS_PER_GET_SKU_DETAILS} SKUs.
     */
    public static Observable<String> getSkuDetails(final IInAppBillingService service,
                                                   final String packageName,
                                                   String type,
                                                   List<String> skus,
                                                   final Scheduler ioScheduler) {
        // 45 SKUs become batches of 20, 20 and 5, each subscribed on ioScheduler; flatMap merges
        // them, so details from different batches may arrive in any order.
        return Observable.from(Common.partition(skus, MAX_SKUS_PER_GET_SKU_DETAILS))
                .flatMap(new Func1<List<String>, Observable<Bundle>>() {
                    @Override public Observable<Bundle> call(List<String> skus) {
                        return doGetSkuDetails(service, packageName, type, skus)
                                .subscribeOn(ioScheduler);
                    }
                })
                .flatMapIterable(SKU_DETAILS_EXTRACTOR);
    }

    /**
     * Emits owned items of the given type.
     * <p/>
     * Results are gotten with {@link IInAppBillingService#getPurchases}, following
     * continuation tokens until all pages are read.
     */
    public static Observable<PurchasedItem> getPurchases(
            final IInAppBillingService service,
            final String packageName, final String type) {

        return Observable.create(new Observable.OnSubscribe<Bundle>() {
            @Override public void call(Subscriber<? super Bundle> subscriber) {
                // A null token asks for the first page.
                String continuationToken = null;
                try {
                    do {
                        Bundle ownedItems = service.getPurchases(GOOGLE_IAB_API_VERSION, packageName, type, continuationToken);
                        // Paging continues while the returned token is non-empty.
                        continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                        // After unsubscription the loop stops without emitting or completing.
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        subscriber.onNext(ownedItems);
                    } while (!TextUtils.isEmpty(continuationToken));
                    subscriber.onCompleted();
                } catch (RemoteException e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        })
                .flatMapIterable(new PurchasedItemExtractor(type));
    }

    /**
     * Calls {@link IInAppBillingService#isPromoEligible} and emits the returned
     * response code.
     *
     * @param billingService
     *            {@link IInAppBillingService} instance
     * @param packageName
     *            Package name of calling app
     * @param type
     *            item type
     * @return A {@link Observable} of response code
     */
    public static Observable<Integer> isPromoEligible(final IInAppBillingService billingService,
                                           final String packageName, final String type) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    // The remote call runs synchronously on the thread that subscribes.
                    int res = billingService.isPromoEligible(GOOGLE_IAB_PROMO_ELIGIBLE_API_VERSION,
                                packageName, type);
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(res);
                        subscriber.onCompleted();
                    }
                } catch (RemoteException e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }


    /** Calls {@link IInAppBillingService#getSkuDetails}. */
    private static Observable<Bundle> doGetSkuDetails(final IInAppBillingService service,
                                                      final String packageName,
                                                      final String type,
                                                      final List<String> skus) {
        return Observable.create(new Observable.OnSubscribe<Bundle>() {
            @Override public void call(Subscriber<? super Bundle> subscriber) {
                Bundle querySkus = new Bundle();
                // The SKUs are copied into the request bundle under ITEM_ID_LIST.
                querySkus.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
                try {
                    Bundle skuDetails = service.getSkuDetails(GOOGLE_IAB_API_VERSION, packageName, type, querySkus);
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(skuDetails);
                        subscriber.onCompleted();
                    }
                } catch (RemoteException e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

    /** Binds to a service, sends the connected {@link IBinder} to {@link Subscriber#onNext} and unbinds when unsubscribed. */
    private static Observable<IBinder> bindToService(final Context context,
                                                     final Intent intent,
                                                     final int flags) {
        return Observable.create(new Observable.OnSubscribe<IBinder>() {
            @Override public void call(final Subscriber<? super IBinder> subscriber) {
                // Each connection callback emits the binder; a disconnection ends the stream with
                // an error.
                final ServiceConnection conn = new ServiceConnection() {
                    @Override public void onServiceConnected(ComponentName name, IBinder service) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(service);
                        }
                    }
                    @Override public void onServiceDisconnected(ComponentName name) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(new Exception("Disconnected"));
                        }
                    }
                };
                // The unbind action is attached before bindService is called, so an unsubscribe at
                // any later point releases the connection.
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override public void call() {
                        context.unbindService(conn);
                    }
                }));
                // A false return from bindService becomes an error, unless the subscriber has
                // already left.
                boolean bound = context.bindService(intent, conn, flags);
                if (!bound && !subscriber.isUnsubscribed()) {
                    subscriber.onError(new Exception("Failed to bind"));
                }
            }
        });
    }

    /**
     * Holds one owned purchase as raw JSON data and its signature, tagged with the item type used
     * in the query.
     */
    public static class PurchasedItem {
        public final String type;
        public final String data;
        public final String signature;

        public PurchasedItem(String type, String data, String signature) {
            this.type = type;
            this.data = data;
            this.signature = signature;
        }
    }

    private static class PurchasedItemExtractor implements Func1<Bundle, Iterable<PurchasedItem>> {
        public final String type;

        public PurchasedItemExtractor(String type) {
            this.type = type;
        }

        @Override
        public Iterable<PurchasedItem> call(Bundle bundle) {
            // Any non-zero code, or a missing list key, fails the whole page rather than skipping
            // items.
            long response = IABUtils.getResponseCodeFromBundle(bundle);
            if (response != 0L ||
                    !bundle.containsKey("INAPP_PURCHASE_ITEM_LIST") ||
                    !bundle.containsKey("INAPP_PURCHASE_DATA_LIST") ||
                    !bundle.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
                throw Common.propagate(new RequestFailedException(
                        "Error querying owned items. Response: " + IABUtils.getResponseDesc(response)));
            }

            ArrayList<String> purchaseDataList = bundle.getStringArrayList(
                    "INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = bundle.getStringArrayList(
                    "INAPP_DATA_SIGNATURE_LIST");
            List<PurchasedItem> ret = new ArrayList<PurchasedItem>();

            // The data and signature lists are read in parallel by index; the item list is only
            // checked for presence.
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                String purchaseData = purchaseDataList.get(i);
                String signature = signatureList.get(i);
                PurchasedItem item = new PurchasedItem(type, purchaseData, signature);
                ret.add(item);
            }

            return ret;
        }
    }

    private static class SkuDetailsExtractor implements Func1<Bundle, Iterable<String>> {
        @Override public Iterable<String> call(Bundle response) {
            long code = IABUtils.getResponseCodeFromBundle(response);
            // Both a zero code and a DETAILS_LIST entry are required.
            if (code == 0L && response.containsKey("DETAILS_LIST")) {
                return response.getStringArrayList("DETAILS_LIST");
            } else {
                // OnErrorThrowable lets flatMapIterable deliver this exception to onError.
                throw OnErrorThrowable.from(new Exception("getSkuDetails() failed: " + IABUtils.getResponseDesc(code)));
            }
        }
    }
}
