/*
 * Builds analytics events in one fixed shape and hands them to an IAnalytics. Each public method
 * copies the caller's extra data into a fresh map. It then adds its own keys (mission, balance,
 * time in game, ad or device details) through the private put helpers, so a helper key replaces a
 * caller key of the same name. Finally it calls logEvent with a category, an action and an
 * optional value or count. In-app purchases also call trackRevenueInUsd, and the three mission
 * methods share logMissionResolution. Long.MIN_VALUE balances and negative seconds mean "not
 * known" and keep their key out of the map.
 */
package com.nordanix.plugins.gluanalytics;

import com.nordanix.plugins.gluanalytics.util.CollectionUtil;
import com.nordanix.plugins.gluanalytics.util.Common;
import com.nordanix.plugins.gluanalytics.util.ConfigUtil;
import com.nordanix.plugins.gluanalytics.util.Conversion;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * A bunch of helpers which log events in a consistent way.
 */
public class AnalyticsHelper {

  /**
   * Logs a purchase twice: first as an IAP event whose value is the price in cents, with mission,
   * balance and time data, and then as revenue in dollars carrying only the sku under iap_pack.
   * The revenue map holds the sku even when it is null, since singletonMap accepts null values.
   */
  public static void logInAppPurchaseInUsd(
      IAnalytics analytics,
      double price, String sku,
      String missionId, String missionType, String missionTier,
      long hcBalance, long scBalance,
      long secondsInGame,
      Map<String, ?> data) {

    Map<String, Object> jsonData = CollectionUtil.createMap();
    CollectionUtil.putAll(jsonData, data);
    CollectionUtil.putIfNotEmpty(jsonData, "iap_pack", sku);
    putMission(jsonData, missionId, missionType, missionTier);
    putBalance(jsonData, hcBalance, scBalance);
    putSecondsInGame(jsonData, secondsInGame);

    analytics.logEvent(
        null,
        "IAP",
        "IAP_SUCCESS",
        null,
        Conversion.usdToCents(price),
        null,
        jsonData);

    analytics.trackRevenueInUsd(price, null, null, null, Collections.singletonMap("iap_pack", sku));
  }

  /**
   * Converts cents to dollars and delegates, so the event value comes from converting back with
   * usdToCents and a cents price passes through both conversions.
   */
  public static void logInAppPurchaseInCents(
      IAnalytics analytics,
      long priceCents, String sku,
      String missionId, String missionType, String missionTier,
      long hcBalance, long scBalance,
      long secondsInGame,
      Map<String, ?> data) {

    logInAppPurchaseInUsd(
        analytics,
        Conversion.centsToUsd(priceCents),
        sku,
        missionId,
        missionType,
        missionTier,
        hcBalance,
        scBalance,
        secondsInGame,
        data);
  }

  public static void logTutorialStepCompleted(
      IAnalytics analytics,
      String stepName, long stepNumber, String tutorialId,
      long secondsInGame,
      Map<String, ?> data) {

    Map<String, Object> jsonData = CollectionUtil.createMap();
    CollectionUtil.putAll(jsonData, data);
    // The step number is zero-padded to at least three digits ahead of the name, so step 7 "intro"
    // gives 007_intro and step 1234 gives 1234_intro. It is put after putAll, so it replaces any
    // tid the caller sent.
    String tid = String.format(Locale.ENGLISH, "%03d_%s", stepNumber, stepName);
    jsonData.put("tid", tid);
    putSecondsInGame(jsonData, secondsInGame);

    // Long.MIN_VALUE marks an unknown step number, which is sent as a null count; the step name,
    // passed through Common.emptyToNull, fills the name slot.
    analytics.logEvent(
        Common.emptyToNull(stepName),
        "PROG",
        "TUTORIAL_STEP_COMPLETED",
        null,
        null,
        stepNumber != Long.MIN_VALUE ? stepNumber : null,
        jsonData);
  }

  /**
   * Sends the MISSION_STARTED action with no failure reason; failed and completed missions carry
   * the same payload.
   */
  public static void logMissionStarted(
      IAnalytics analytics,
      String missionId, String missionType, String missionTier,
      long hcBalance, long scBalance,
      long secondsInGame,
      Map<String, ?> data) {

    logMissionResolution(
        analytics,
        "MISSION_STARTED",
        null,
        missionId, missionType, missionTier,
        hcBalance,
        scBalance,
        secondsInGame,
        data);
  }

  /**
   * failureReason becomes the third subtype of the event rather than a key in the map.
   */
  public static void logMissionFailed(
      IAnalytics analytics,
      String failureReason,
      String missionId, String missionType, String missionTier,
      long hcBalance, long scBalance,
      long secondsInGame,
      Map<String, ?> data) {

    logMissionResolution(
        analytics,
        "MISSION_FAILED",
        failureReason,
        missionId, missionType, missionTier,
        hcBalance,
        scBalance,
        secondsInGame,
        data);
  }

  public static void logMissionCompleted(
      IAnalytics analytics,
      String missionId, String missionType, String missionTier,
      long hcBalance, long scBalance,
      long secondsInGame,
      Map<String, ?> data) {

    logMissionResolution(
        analytics,
        "MISSION_COMPLETED",
        null,
        missionId, missionType, missionTier,
        hcBalance,
        scBalance,
        secondsInGame,
        data);
  }

  /**
   * Currency "hc" or "sc" picks HC_SINK or SC_SINK. Any other name, null included, picks TC_SINK
   * and is also stored under cur, so "gems" gives TC_SINK with cur=gems. The amount spent is the
   * event value.
   */
  public static void logCurrencySink(
      IAnalytics analytics,
      long currencyAmount, String currencyName,
      String item, String itemCategory,
      String missionId, String missionType, String missionTier,
      long hcBalance, long scBalance,
      long secondsInGame,
      Map<String, ?> data) {
    
    Map<String, Object> jsonData = CollectionUtil.createMap();
    CollectionUtil.putAll(jsonData, data);
    CollectionUtil.putIfNotEmpty(jsonData, "item", item);
    CollectionUtil.putIfNotEmpty(jsonData, "item_category", itemCategory);
    CollectionUtil.putIf(jsonData, isTC(currencyName), "cur", currencyName);
    putMission(jsonData, missionId, missionType, missionTier);
    putBalance(jsonData, hcBalance, scBalance);
    putSecondsInGame(jsonData, secondsInGame);

    analytics.logEvent(
        null,
        "ECO",
        currencyToSink(currencyName),
        null,
        currencyAmount,
        null,
        jsonData);
  }

  /**
   * Works like logCurrencySink for earned currency: source and source_type take the place of the
   * item keys, and the action ends in _SOURCE, chosen by the same hc, sc or other-currency rule.
   */
  public static void logCurrencySource(
      IAnalytics analytics,
      long currencyAmount, String currencyName,
      String source, String sourceType,
      String missionId, String missionType, String missionTier,
      long hcBalance, long scBalance,
      long secondsInGame,
      Map<String, ?> data) {

    Map<String, Object> jsonData = CollectionUtil.createMap();
    CollectionUtil.putAll(jsonData, data);
    CollectionUtil.putIfNotEmpty(jsonData, "source", source);
    CollectionUtil.putIfNotEmpty(jsonData, "source_type", sourceType);
    CollectionUtil.putIf(jsonData, isTC(currencyName), "cur", currencyName);
    putMission(jsonData, missionId, missionType, missionTier);
    putBalance(jsonData, hcBalance, scBalance);
    putSecondsInGame(jsonData, secondsInGame);

    analytics.logEvent(
        null,
        "ECO",
        currencyToSource(currencyName),
        null,
        currencyAmount,
        null,
        jsonData);
  }

  public static void logAdvertisementLoaded(
      IAnalytics analytics,
      String placement,
      String network,
      boolean success,
      String adType,
      Map<String, ?> data) {
    Map<String, Object> jsonData = CollectionUtil.createMap();
    CollectionUtil.putAll(jsonData, data);
    putAdInfo(jsonData, placement, network, adType);
    // Always set after the caller's data, as the string 1 for a filled request and 0 otherwise.
    jsonData.put("filled", success ? "1" : "0");

    analytics.logEvent(
        null, "AD",
        "AD_REQUEST",
        null, null, null,
        jsonData
    );
  }

  /**
   * Impression, click and dismiss events carry the same ad keys and differ only in their action
   * string.
   */
  public static void logAdvertisementShown(
      IAnalytics analytics,
      String placement,
      String network,
      String adType,
      Map<String, ?> data) {
    Map<String, Object> jsonData = CollectionUtil.createMap();
    CollectionUtil.putAll(jsonData, data);
    putAdInfo(jsonData, placement, network, adType);

    analytics.logEvent(
        null, "AD",
        "AD_IMPRESSION",
        null, null, null,
        jsonData
    );
  }

  public static void logAdvertisementClicked(
      IAnalytics analytics,
      String placement,
      String network,
      String adType,
      Map<String, ?> data) {
    Map<String, Object> jsonData = CollectionUtil.createMap();
    CollectionUtil.putAll(jsonData, data);
    putAdInfo(jsonData, placement, network, adType);

    analytics.logEvent(
        null, "AD",
        "AD_CLICKED",
        null, null, null,
        jsonData
    );
  }

  public static void logAdvertisementDismissed(
      IAnalytics analytics,
      String placement,
      String network,
      String adType,
      Map<String, ?> data) {
    Map<String, Object> jsonData = CollectionUtil.createMap();
    CollectionUtil.putAll(jsonData, data);
    putAdInfo(jsonData, placement, network, adType);

    analytics.logEvent(
        null, "AD",
        "AD_DISMISSED",
        null, null, null,
        jsonData
    );
  }

  /**
   * The tier is sent twice, as the event name in text form and under tier in the map. The map is
   * built only from runtimeConfig entries, since this method takes no caller data.
   */
  public static void logDeviceTier(
      IAnalytics analytics,
      Map<String, Object> runtimeConfig,
      long deviceTier,
      boolean isFallback) {
    Map<String, Object> jsonData = CollectionUtil.createMap();
    CollectionUtil.putIfNotEmpty(jsonData, "make", ConfigUtil.getString(runtimeConfig, "deviceManufacturer"));
    CollectionUtil.putIfNotEmpty(jsonData, "device", ConfigUtil.getString(runtimeConfig, "deviceModel"));

    jsonData.put("tier", deviceTier);

    // Only a fallback tier carries the tierfb flag and the GPU and core-count details;
    // cpuCoreCount is read with null as its default when absent.
    if (isFallback) {
        jsonData.put("tierfb", 1);
        CollectionUtil.putIfNotEmpty(jsonData, "gpuv", ConfigUtil.getString(runtimeConfig, "gpuDeviceVendor"));
        CollectionUtil.putIfNotEmpty(jsonData, "gpur", ConfigUtil.getString(runtimeConfig, "gpuDeviceName"));
        CollectionUtil.putIfNotNull(jsonData, "cores", ConfigUtil.getNullableLong(runtimeConfig, "cpuCoreCount", null));
    }

    analytics.logEvent(
        String.valueOf(deviceTier),
        "SDK",
        "ANDROID",
        "DEVICE_TIER",
        null,
        null,
        jsonData
    );
  }

  /**
   * The string mission tier stored here differs from the numeric tier that logDeviceTier stores
   * under the same key.
   */
  private static void putMission(Map<String, Object> json, String id, String type, String tier) {
    CollectionUtil.putIfNotEmpty(json, "mid", id);
    CollectionUtil.putIfNotEmpty(json, "mt", type);
    CollectionUtil.putIfNotEmpty(json, "tier", tier);
  }

  /**
   * Long.MIN_VALUE means a balance is unknown, so it is left out; any other value, including zero
   * and negatives, is recorded.
   */
  private static void putBalance(Map<String, Object> json, long hc, long sc) {
    CollectionUtil.putIf(json, hc != Long.MIN_VALUE, "hc", hc);
    CollectionUtil.putIf(json, sc != Long.MIN_VALUE, "sc", sc);
  }

  private static void putSecondsInGame(Map<String, Object> json, long secondsInGame) {
    // Any negative time means unknown; zero is still recorded as tig.
    CollectionUtil.putIf(json, secondsInGame >= 0, "tig", secondsInGame);
  }

  private static boolean isHC(String currency) {
    return "hc".equals(currency);
  }

  private static boolean isSC(String currency) {
    return "sc".equals(currency);
  }

  /**
   * True for every value that is neither hc nor sc, null included, so unrecognised names count as
   * a third currency.
   */
  private static boolean isTC(String currency) {
    return !isHC(currency) && !isSC(currency);
  }

  /**
   * The checks are case-sensitive, so "HC" falls through to TC_SINK.
   */
  private static String currencyToSink(String currency) {
    return isHC(currency) ? "HC_SINK" : isSC(currency) ? "SC_SINK" : "TC_SINK";
  }

  private static String currencyToSource(String currency) {
    return isHC(currency) ? "HC_SOURCE" : isSC(currency) ? "SC_SOURCE" : "TC_SOURCE";
  }

  /**
   * Called after the caller's data is copied, so whichever of these keys get set replace caller
   * values of the same name.
   */
  private static void putAdInfo(Map<String, Object> json, String placement, String network, String adType) {
    CollectionUtil.putIfNotEmpty(json, "game_placement", placement);
    CollectionUtil.putIfNotEmpty(json, "network", network);
    CollectionUtil.putIfNotEmpty(json, "ad_type", adType);
  }

  /**
   * Shared body of the three mission events. resolution is the action, and the failure reason,
   * after Common.emptyToNull, is the third subtype; it stays null for started and completed
   * missions.
   */
  private static void logMissionResolution(
      IAnalytics analytics,
      String resolution,
      String failureReason,
      String missionId, String missionType, String missionTier,
      long hcBalance, long scBalance,
      long secondsInGame,
      Map<String, ?> data) {

    Map<String, Object> jsonData = CollectionUtil.createMap();
    CollectionUtil.putAll(jsonData, data);
    putMission(jsonData, missionId, missionType, missionTier);
    putBalance(jsonData, hcBalance, scBalance);
    putSecondsInGame(jsonData, secondsInGame);

    analytics.logEvent(
        null,
        "PROG",
        resolution,
        Common.emptyToNull(failureReason),
        null,
        null,
        jsonData);
  }
}
