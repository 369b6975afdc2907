/*
 * Runs the billing queries once the service binds. It first reads the configured billing-country
 * SKU's price fields into ScrapeData, then runs BillingCountryScraper.processSubscriptions.
 * Finally it releases the latch that scrape waits on and unbinds. The two queries are independent:
 * a missing SKU or unsupported in-app billing still lets the subscription scan run.
 */
package com.dormevo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

final class BillingCountryServiceConnection implements ServiceConnection {

  /**
   * Supplies the package name, the SKU, and the binder used to unbind.
   */
  final BillingCountryScraper scraper;
  final ScrapeData data;
  /**
   * Shared with scrape, which waits on it; it is counted down only when onServiceConnected
   * finishes without an exception.
   */
  final CountDownLatch latch;

  BillingCountryServiceConnection(BillingCountryScraper scraper, ScrapeData data,
      CountDownLatch latch) {
    this.scraper = scraper;
    this.data = data;
    this.latch = latch;
  }

  @Override
  public void onServiceDisconnected(ComponentName componentName) {

  }

  @Override
  public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    try {
      BillingService billingService = BillingService.BINDER_CONVERTER.asInterface(iBinder);
      if (scraper.billingCountrySku != null) {
        // A result of 0 means in-app billing is supported at API version 3; otherwise the price
        // lookup is skipped with a warning and no error.
        if (billingService.isBillingSupported(3, scraper.context.getPackageName(), "inapp") == 0) {

          ArrayList<String> skuList = new ArrayList<String>();
          skuList.add(scraper.billingCountrySku);

          Bundle querySkus = new Bundle();
          querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
          try {
            Bundle skuDetails =
                billingService.getSkuDetails(3, scraper.context.getPackageName(), "inapp", querySkus);
            ArrayList<String> response = skuDetails.getStringArrayList("DETAILS_LIST");
            if (response != null) {
              // Each returned entry is checked against the configured SKU: a mismatched productId
              // adds an error, and a second matching entry would overwrite the fields set by the
              // first.
              for (String skuItem : response) {

                try {
                  JSONObject skuJson = new JSONObject(skuItem);
                  // getString throws when a key is missing, and every read happens before any
                  // assignment, so an entry lacking one of the five keys sets no field and adds an
                  // error.
                  String responseSkuId = skuJson.getString("productId");
                  if (responseSkuId != null && responseSkuId.equals(scraper.billingCountrySku)) {
                    String price = skuJson.getString("price");
                    // org.json's getString returns a numeric value as its text, so the micros
                    // amount is stored as a string.
                    String priceAmount = skuJson.getString("price_amount_micros");
                    String currencyCode = skuJson.getString("price_currency_code");
                    String countryTitle = skuJson.getString("title");
                    data.billingCountryPrice = price;
                    data.billingCountryPriceMicros = priceAmount;
                    data.billingCountryCurrencyCode = currencyCode;
                    data.billingCountryTitle = countryTitle;
                    DiagnosticsLogger.logDebug(SdkContext.TAG, "readBillingCountrySkuPrice="
                        + price + ", readBillingCountrySkuPriceMicros=" + priceAmount
                        + ", readBillingCountrySkuCurrencyCode=" + currencyCode
                        + ", readBillingCountrySkuCountryTitle=" + countryTitle);
                  } else {
                    DiagnosticsLogger.logError(SdkContext.TAG,
                        "readBillingCountrySkuPrice sku not valid " + responseSkuId);
                    data.addError("Unable to retrieve Billing Sku Info");
                  }
                } catch (JSONException e) {
                  DiagnosticsLogger.logErrorWithThrowable(SdkContext.TAG,
                      "Bad JSON when reading billingCountrySku from Google Play", e);
                  data.addError("Unable to retrieve Billing Sku Info");
                }
              }
            } else {
              data.addError("readBillingCountrySkuPrice skuDetails doesn't contain details_list");
              DiagnosticsLogger.logError(SdkContext.TAG,
                  "readBillingCountrySkuPrice skuDetails doesn't contain details_list");
            }
          } catch (RemoteException e) {
            data.addError("Can't read billingCountrySku from Google Play " + e.getMessage());
            DiagnosticsLogger.logErrorWithThrowable(SdkContext.TAG,
                "Can't read billingCountrySku from Google Play", e);
          }
        } else {
          DiagnosticsLogger.logWarning(SdkContext.TAG, "InAppBillingServices not supported");
        }
      } else {
        DiagnosticsLogger.logError(SdkContext.TAG,
            "BillingCountryPriceScraper: Undefined billingCountrySku in default.json");
        data.addError("BillingCountryPriceScraper: Undefined billingCountrySku in default.json");
      }

      // Runs whatever the outcome of the SKU lookup above.
      if (billingService.isBillingSupported(3, scraper.context.getPackageName(), "subs") == 0) {
        BillingCountryScraper.processSubscriptions(scraper, scraper.context, billingService, data);
      } else {
        DiagnosticsLogger.logWarning(SdkContext.TAG, "InAppBillingServices not supported");
      }

      // Counted down only after both queries, so scrape sees the fields already filled. If an
      // exception reaches the catch below, neither this nor unbind runs, and scrape waits out its
      // two-second limit.
      latch.countDown();
      scraper.billingServiceConnector.unbind(this);
    } catch (Exception e) {
      // Catches anything thrown above, including a RemoteException from either isBillingSupported
      // call.
      DiagnosticsLogger.logError(SdkContext.TAG,
          "Unable to readBillingCountrySkuPrice from the InAppBillingService");
      data.addError("Unable to retrieve Billing Sku Info");
    }
  }
}
