/*
 * Static entry points that Unity calls to log analytics events on a given Analytics client. Each
 * method converts Unity-friendly arguments into the types the client expects and otherwise
 * forwards them unchanged. Numeric strings become Long values, and the trailing JSON string
 * becomes a map through toMap; a null or empty string there becomes a null map. Malformed JSON is
 * rethrown unchecked through Common.propagate, so a bad payload fails the whole call instead of
 * logging the event without its extra data.
 */
package com.nordanix.plugins.gluanalytics.unity;

import android.text.TextUtils;

import com.nordanix.plugins.gluanalytics.Analytics;
import com.nordanix.plugins.gluanalytics.util.CollectionUtil;
import com.nordanix.plugins.gluanalytics.util.Common;

import java.util.Map;

import org.json.JSONException;

@SuppressWarnings("unused")
public class UnityAnalyticsUtil {

  public static void logEvent(Analytics client,
                              String name,
                              String st1,
                              String st2,
                              String st3,
                              String v,
                              String l,
                              String jsonData) {
    // v and l arrive as strings so Unity can leave them out. An empty or null string becomes a
    // null Long, while text that is not a whole number, such as "1.5", makes Long.parseLong throw
    // NumberFormatException before anything is logged.
    Long vNum = null;
    if (!TextUtils.isEmpty(v)) {
      vNum = Long.parseLong(v);
    }

    Long lNum = null;
    if (!TextUtils.isEmpty(l)) {
      lNum = Long.parseLong(l);
    }

    client.logEvent(name,
                    st1,
                    st2,
                    st3,
                    vNum,
                    lNum,
                    toMap(jsonData));
  }

  /**
   * Only the price and the extra data come from Unity. The client's three middle arguments are
   * passed as null.
   */
  public static void trackRevenueInUsd(Analytics client,
                                       double price,
                                       String jsonData) {
    client.trackRevenueInUsd(price, null, null, null, toMap(jsonData));
  }

  /**
   * Forwards a purchase together with its mission context and currency balances. The balances and
   * seconds in game are primitive longs here, so Unity must always supply a number for them even
   * when it has no value to report.
   */
  public static void logInAppPurchaseInUsd(Analytics client,
                                           double price,
                                           String sku,
                                           String missionId,
                                           String missionType,
                                           String missionTier,
                                           long hcBalance,
                                           long scBalance,
                                           long secondsInGame,
                                           String jsonData) {
    client.logInAppPurchaseInUsd(price,
                                 sku,
                                 missionId,
                                 missionType,
                                 missionTier,
                                 hcBalance,
                                 scBalance,
                                 secondsInGame,
                                 toMap(jsonData));
  }

  /**
   * The step number and seconds in game are primitive longs and cannot be omitted. The string
   * arguments are forwarded as given, null included.
   */
  public static void logTutorialStepCompleted(Analytics client,
                                             String stepName,
                                             long stepNumber,
                                             String tutorialId,
                                             long secondsInGame,
                                             String jsonData) {
    client.logTutorialStepCompleted(stepName,
                                   stepNumber,
                                   tutorialId,
                                   secondsInGame,
                                   toMap(jsonData));
  }

  /**
   * Mission start, failure and completion share the same mission, balance and time arguments and
   * pass them through in the same order.
   */
  public static void logMissionStarted(Analytics client,
                                       String missionId,
                                       String missionType,
                                       String missionTier,
                                       long hcBalance,
                                       long scBalance,
                                       long secondsInGame,
                                       String jsonData) {
    client.logMissionStarted(missionId,
                             missionType,
                             missionTier,
                             hcBalance,
                             scBalance,
                             secondsInGame,
                             toMap(jsonData));
  }

  /**
   * The failure reason comes first, ahead of the mission identifiers shared with the other mission
   * events.
   */
  public static void logMissionFailed(Analytics client,
                                      String failureReason,
                                      String missionId,
                                      String missionType,
                                      String missionTier,
                                      long hcBalance,
                                      long scBalance,
                                      long secondsInGame,
                                      String jsonData) {
    client.logMissionFailed(failureReason,
                            missionId,
                            missionType,
                            missionTier,
                            hcBalance,
                            scBalance,
                            secondsInGame,
                            toMap(jsonData));
  }

  /**
   * Takes the same argument list as logMissionStarted and forwards it to the completion event.
   */
  public static void logMissionCompleted(Analytics client,
                                         String missionId,
                                         String missionType,
                                         String missionTier,
                                         long hcBalance,
                                         long scBalance,
                                         long secondsInGame,
                                         String jsonData) {
    client.logMissionCompleted(missionId,
                               missionType,
                               missionTier,
                               hcBalance,
                               scBalance,
                               secondsInGame,
                               toMap(jsonData));
  }

  /**
   * Records spending: cost and currencyName describe the amount, and item and itemCategory
   * describe what was bought. These are followed by the same mission context and balances as the
   * mission events.
   */
  public static void logCurrencySink(Analytics client,
                                     long cost,
                                     String currencyName,
                                     String item,
                                     String itemCategory,
                                     String missionId,
                                     String missionType,
                                     String missionTier,
                                     long hcBalance,
                                     long scBalance,
                                     long secondsInGame,
                                     String jsonData) {
    client.logCurrencySink(cost,
                           currencyName,
                           item,
                           itemCategory,
                           missionId,
                           missionType,
                           missionTier,
                           hcBalance,
                           scBalance,
                           secondsInGame,
                           toMap(jsonData));
  }

  /**
   * Mirrors logCurrencySink for income. source and sourceType take the place of the item fields,
   * and cost here is the amount received.
   */
  public static void logCurrencySource(Analytics client,
                                       long cost,
                                       String currencyName,
                                       String source,
                                       String sourceType,
                                       String missionId,
                                       String missionType,
                                       String missionTier,
                                       long hcBalance,
                                       long scBalance,
                                       long secondsInGame,
                                       String jsonData) {
    client.logCurrencySource(cost,
                             currencyName,
                             source,
                             sourceType,
                             missionId,
                             missionType,
                             missionTier,
                             hcBalance,
                             scBalance,
                             secondsInGame,
                             toMap(jsonData));
  }

  /**
   * The only ad event with a success flag. It is a primitive boolean, so it always has a value.
   */
  public static void logAdvertisementLoaded(Analytics client,
                                            String placement,
                                            String network,
                                            boolean success,
                                            String adType,
                                            String jsonData) {
    client.logAdvertisementLoaded(placement,
                                  network,
                                  success,
                                  adType,
                                  toMap(jsonData));
  }

  /**
   * The shown, clicked and dismissed ad events take the same placement, network and ad type
   * arguments.
   */
  public static void logAdvertisementShown(Analytics client,
                                           String placement,
                                           String network,
                                           String adType,
                                           String jsonData) {
    client.logAdvertisementShown(placement, network, adType, toMap(jsonData));
  }

  /**
   * Same argument handling as logAdvertisementShown, forwarded to the click event.
   */
  public static void logAdvertisementClicked(Analytics client,
                                             String placement,
                                             String network,
                                             String adType,
                                             String jsonData) {
    client.logAdvertisementClicked(placement, network, adType, toMap(jsonData));
  }

  /**
   * Same argument handling as logAdvertisementShown, forwarded to the dismissal event.
   */
  public static void logAdvertisementDismissed(Analytics client,
                                               String placement,
                                               String network,
                                               String adType,
                                               String jsonData) {
    client.logAdvertisementDismissed(placement, network, adType, toMap(jsonData));
  }

  /**
   * Empty or null text returns null rather than an empty map. Otherwise the text goes through
   * CollectionUtil.parseJsonObject, and a JSONException becomes an unchecked exception.
   */
  public static Map<String, Object> toMap(String jsonMap) {
    try {
      return TextUtils.isEmpty(jsonMap)
             ? null
             : CollectionUtil.parseJsonObject(jsonMap);
    } catch (JSONException e) {
      throw Common.propagate(e);
    }
  }

  /**
   * Reads a flat array of alternating keys and values. An odd trailing element is dropped: for
   * five entries len is 5 - 1 = 4, so pairs (0,1) and (2,3) are stored and index 4 is ignored. A
   * null or empty array gives null, and a repeated key keeps its last value.
   */
  public static Map<String, String> toMap(String[] kv) {
    Map<String, String> ret = null;

    if (kv != null && kv.length != 0) {
      ret = CollectionUtil.createMap();
      for (int i = 0, len = kv.length - kv.length % 2; i < len; i += 2) {
        ret.put(kv[i], kv[i + 1]);
      }
    }

    return ret;
  }

}
