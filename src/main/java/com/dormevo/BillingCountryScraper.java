/*
 * Reads Google Play billing data for a scrape. scrape binds the billing service and blocks on a
 * one-count latch. BillingCountryServiceConnection does the work once the service connects and
 * calls back into processSubscriptions. That method pages through owned subscriptions and keeps
 * only the orders that SubscriptionStore reports as new. It then asks for their SKU details and
 * hands them to handleSubscriptionDetails, which puts GooglePurchasePayload objects into
 * ScrapeData and records the orders in the store. Most failures are logged, and many are added to
 * ScrapeData as errors, rather than thrown.
 */
package com.dormevo;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.dormevo.api.GooglePlayProductDetails;
import com.dormevo.api.GooglePlayPurchase;
import com.dormevo.api.MarketCatalogEntry;
import com.dormevo.api.builder.PaymentWallSlotBuilder;
import com.dormevo.messages.kinds.MarketKind;
import com.dormevo.messages.payload.GooglePurchasePayload;
import com.dormevo.messages.payload.builder.GooglePurchasePayloadBuilder;
import com.dormevo.service.config.PricingConfigV3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * <P>
 * Scrapes the billing country SKU price and new subscriptions from Google Play.
 * </P>
 */
public final class BillingCountryScraper implements Scraper {

  /**
   * Picks the new orders out of each page through findNewSubscriptions, and receives them again
   * through saveSubscriptions once their payloads are built.
   */
  final SubscriptionStore ownedItemFilter;
  /**
   * Binds the service in scrape; the connection unbinds through this same object when it finishes.
   */
  final BillingServiceBinder billingServiceConnector;
  /**
   * Read once from the pricing config at construction and may be null, in which case the
   * connection reports an error instead of querying the price.
   */
  final String billingCountrySku;
  final Context context;

  /**
   * @param pricingConfig
   * @param context
   * @param connectionFactory
   * @param ownedItemFilter
   */
  public BillingCountryScraper(PricingConfigV3 pricingConfig, Context context,
    BillingServiceBinder connectionFactory, SubscriptionStore ownedItemFilter) {
    this.context = context;
    this.billingCountrySku = pricingConfig.getBillingCountrySku();
    this.billingServiceConnector = connectionFactory;
    this.ownedItemFilter = ownedItemFilter;
  }

  /**
   * Walks every page of the app's subscription purchases with API version 3, following
   * RESPONSE_INAPP_CONTINUATION_TOKEN until it is null or empty; the first call passes a null
   * token. A RemoteException from getPurchases ends the whole walk, while one from getSkuDetails
   * only skips that page's new subscriptions and adds an error.
   */
  static void processSubscriptions(BillingCountryScraper scraper, Context context,
    BillingService billingService, ScrapeData scrapeData) {
    try {
      String continueToken = null;

      do {
        Bundle ownedItems =
          billingService.getPurchases(3, context.getPackageName(), "subs", continueToken);
        int response = getResponseCode(ownedItems);
        // A non-zero code skips this page's processing, but the continuation token is still read
        // below, so a later page is still requested if a token is present.
        if (response != 0) {
          DiagnosticsLogger.logInfo(SdkContext.TAG,
            "Bad response from getPurchases(), response=" + response);
        } else {
          // All three lists must be present because handleSubscriptionDetails treats the item,
          // data and signature lists as parallel by index.
          if (!ownedItems.containsKey("INAPP_PURCHASE_ITEM_LIST")
            || !ownedItems.containsKey("INAPP_PURCHASE_DATA_LIST")
            || !ownedItems.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
            DiagnosticsLogger.logInfo(SdkContext.TAG, "Invalid Bundle from getPurchases()");
          } else {
            ArrayList<String> purchasedProductIds =
              ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> purchaseDataList =
              ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList =
              ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (purchaseDataList.size() == 0) {
              DiagnosticsLogger.logDebug(SdkContext.TAG, "No purchases");
            } else {
              // Both maps are keyed by order id, so a repeated order id keeps the values from its
              // last entry in the list.
              Map<String, String> orderIdToProductId = new HashMap<String, String>();
              Map<String, Boolean> orderIdToAutoRenewing = new HashMap<String, Boolean>();

              for (String data : purchaseDataList) {
                String orderId = parseOrderId(data);
                String productId = parseProductId(data);
                Boolean autoRenewing = parseAutoRenewing(data);

                // An entry whose JSON fails to parse, or that yields null for any of the three
                // values, is left out of both maps and so can never be reported as new.
                if (orderId != null && productId != null && autoRenewing != null) {
                  orderIdToProductId.put(orderId, productId);
                  orderIdToAutoRenewing.put(orderId, autoRenewing);
                }
              }

              // The store's returned keys decide which orders go on; this same map is later passed
              // to saveSubscriptions.
              Map<String, Boolean> filteredOrderIdToAutoRenewing =
                scraper.ownedItemFilter.findNewSubscriptions(orderIdToAutoRenewing);

              ArrayList<String> newProductIdList = new ArrayList<String>();
              for (String filteredOrderId : filteredOrderIdToAutoRenewing.keySet()) {
                newProductIdList.add(orderIdToProductId.get(filteredOrderId));
              }

              // When no order on this page is new, getSkuDetails is not called and nothing is
              // saved to the store for this page.
              if (!newProductIdList.isEmpty()) {
                Bundle query = new Bundle();
                query.putStringArrayList("ITEM_ID_LIST", newProductIdList);

                Bundle skuDetails;
                try {
                  skuDetails =
                    billingService.getSkuDetails(3, context.getPackageName(), "subs", query);
                  scraper.handleSubscriptionDetails(skuDetails, purchasedProductIds,
                    filteredOrderIdToAutoRenewing, purchaseDataList, signatureList, scrapeData);
                } catch (RemoteException e) {
                  scrapeData.addError("RemoteException from getSkuDetails() " + e.getMessage());
                  DiagnosticsLogger.logError(SdkContext.TAG,
                    "processSubscriptions: RemoteException from getSkuDetails()");
                }
              }
            }
          }
        }

        continueToken = ownedItems.getString("RESPONSE_INAPP_CONTINUATION_TOKEN");
        DiagnosticsLogger.logDebug(SdkContext.TAG, "continueToken: " + continueToken);
      } while (continueToken != null && !continueToken.equals(""));
    } catch (RemoteException e) {
      DiagnosticsLogger.logInfo(SdkContext.TAG, "RemoteException from getPurchases()");
    }
  }

  /**
   * Blocks the calling thread until the connection counts down the latch or two seconds pass.
   * await's boolean result is ignored, so after a timeout scrape returns with whatever the
   * connection has filled in so far and adds no error; only an interrupt adds the error below.
   */
  @Override
  public void scrape(ScrapeData scrapeData) {
    CountDownLatch countDownLatch = new CountDownLatch(1);
    BillingCountryServiceConnection serviceConnection =
      new BillingCountryServiceConnection(this, scrapeData, countDownLatch);
    billingServiceConnector.bind(serviceConnection);
    try {
      countDownLatch.await(2, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      scrapeData.addError("Timeout while querying for billingCountryScraper");
      DiagnosticsLogger.logError(SdkContext.TAG,
        "Timeout while querying for billingCountryScraper");
    }
  }

  /**
   * Each of the three parse helpers parses the whole purchase JSON without a signature and returns
   * one field, or null after logging when the JSON is malformed, so processSubscriptions parses
   * each entry three times.
   */
  private static String parseOrderId(String jsonPayload) {
    String orderId = null;
    try {
      orderId = GooglePlayJsonParser.parsePurchase(jsonPayload, null).getOrderId();
    } catch (JSONException e) {
      DiagnosticsLogger.logError(SdkContext.TAG,
        "retrieveOrderId: JSONException from createGooglePlayPurchase");
    }
    return orderId;
  }

  static String parseProductId(String jsonPayload) {
    String productId = null;
    try {
      productId = GooglePlayJsonParser.parsePurchase(jsonPayload, null).getProductId();
    } catch (JSONException e) {
      DiagnosticsLogger.logError(SdkContext.TAG,
        "retrieveSku: JSONException from createGooglePlayPurchase");
    }
    return productId;
  }

  static Boolean parseAutoRenewing(String jsonPayload) {
    Boolean autoRenewing = null;
    try {
      autoRenewing = GooglePlayJsonParser.parsePurchase(jsonPayload, null).getAutoRenewing();
    } catch (JSONException e) {
      DiagnosticsLogger.logError(SdkContext.TAG,
        "retrieveAutoRenewing: JSONException from createGooglePlayPurchase");
    }
    return autoRenewing;
  }

  /**
   * Turns getSkuDetails results into purchase payloads. For each detail entry it locates the
   * product in purchasedProductIds and takes the purchase data and signature at that same
   * position. Nothing is stored or saved when the response code is non-zero.
   */
  void handleSubscriptionDetails(Bundle skuDetails, ArrayList<String> purchasedProductIds,
    Map<String, Boolean> orderIdToAutoRenewing, ArrayList<String> purchaseDataList,
    ArrayList<String> signatureList, ScrapeData scrapeData) {
    int response = getResponseCode(skuDetails);
    if (response != 0) {
      DiagnosticsLogger.logInfo(SdkContext.TAG,
        "Bad response from getSkuDetails(), response=" + response);
    } else {
      ArrayList<String> detailsList = skuDetails.getStringArrayList("DETAILS_LIST");
      List<GooglePurchasePayload> googlePurchasePayloads = new ArrayList<GooglePurchasePayload>();
      for (String jsonDetails : detailsList) {
        DiagnosticsLogger.logDebug(SdkContext.TAG, "jsonDetails=" + jsonDetails);
        try {
          GooglePlayProductDetails details =
            GooglePlayJsonParser.parseProductDetails(jsonDetails);

          String productId = details.getProductId();
          // Example: items [a, b], data [Da, Db], signatures [Sa, Sb]; details for b give index 1,
          // so Db and Sb are used. If a product appears twice, indexOf picks its first purchase.
          int index = purchasedProductIds.indexOf(productId);
          String purchaseData = purchaseDataList.get(index);
          String signature = signatureList.get(index);
          GooglePlayPurchase googlePlayPurchase =
            GooglePlayJsonParser.parsePurchase(purchaseData, signature);
          // The slot wraps the product as a non-default Google Play catalog entry at display
          // position 0; the purchase was parsed again with its signature only to read the purchase
          // time.
          GooglePurchasePayload googlePurchasePayload =
            new GooglePurchasePayloadBuilder().setPurchaseData(purchaseData)
              .setSignature(signature)
              .setSkuDetails(details)
              .setPurchaseTime(googlePlayPurchase.getPurchaseTime())
              .setPurchasedSlot(
                new PaymentWallSlotBuilder().setDefaultSlot(false)
                  .setDisplayPosition(0)
                  .setMarketCatalogEntry(
                    new MarketCatalogEntry(MarketKind.GOOGLE_PLAY, details.getProductId()))
                  .build()).build();

          googlePurchasePayloads.add(googlePurchasePayload);
        } catch (JSONException e) {
          // A malformed details or purchase entry is skipped with an error, and the remaining
          // entries still produce payloads.
          scrapeData.addError("JSONException from SKU details" + e.getMessage());
          DiagnosticsLogger.logError(SdkContext.TAG,
            "handleNewSubscriptions: JSONException from SKU details");
        }
      }
      // Assigned, not appended, so a later page with new subscriptions replaces this page's list.
      scrapeData.subscriptions = googlePurchasePayloads;

      // Runs even when some entries failed to parse, so every order in the map is saved, not only
      // those that produced payloads.
      ownedItemFilter.saveSubscriptions(orderIdToAutoRenewing);
    }
  }

  /**
   * Absent RESPONSE_CODE counts as 0 (success). An Integer is used as is, and a Long is narrowed
   * by cast, e.g. 6L gives 6. Any other type gives -1, which callers treat as a failure.
   */
  private static int getResponseCode(Bundle responseBundle) {
    int response;
    Object responseObj = responseBundle.get("RESPONSE_CODE");
    if (responseObj == null) {
      DiagnosticsLogger.logDebug(SdkContext.TAG, "Bundle with null response code, assuming OK");
      response = 0;
    } else if (responseObj instanceof Integer) {
      response = ((Integer) responseObj).intValue();
    } else if (responseObj instanceof Long) {
      response = (int) ((Long) responseObj).longValue();
    } else {
      DiagnosticsLogger.logDebug(SdkContext.TAG, "Unexpected Bundle response code");
      response = -1;
    }

    return response;
  }
}
