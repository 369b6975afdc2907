/*
 * Bridges calls from Unity into one AnalyticsFactory built from the current Unity activity's
 * application context. It turns the strings and arrays Unity can pass into the maps that factory
 * accepts.
 */
package com.nordanix.plugins.gluanalytics.unity;

import android.text.TextUtils;

import com.nordanix.plugins.gluanalytics.Analytics;
import com.nordanix.plugins.gluanalytics.AnalyticsFactory;
import com.nordanix.plugins.gluanalytics.util.CollectionUtil;
import com.nordanix.plugins.gluanalytics.util.Common;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONException;

@SuppressWarnings("unused")
public class UnityAnalyticsFactory {

  /**
   * Read once, when this object is constructed, so UnityPlayer.currentActivity must already be set
   * at that point.
   */
  private final AnalyticsFactory factory = new AnalyticsFactory(
      UnityPlayer.currentActivity.getApplicationContext());

  public Analytics createAnalytics(String jsonConfig, String jsonRuntimeConfig) {
    Map<String, Object> rtConfigMap = null;
    // A null or empty runtime config is not parsed and passes a null map on. Malformed JSON is
    // rethrown unchecked.
    if (!TextUtils.isEmpty(jsonRuntimeConfig)) {
      try {
        rtConfigMap = CollectionUtil.parseJsonObject(jsonRuntimeConfig);
      } catch (JSONException e) {
        throw Common.propagate(e);
      }
    }

    return factory.createAnalytics(jsonConfig, rtConfigMap);
  }

  @SuppressWarnings("UnusedDeclaration")
  public Analytics createAnalytics(String[] properties,
                                   boolean debug,
                                   int[] dataKeys,
                                   String[] dataValues) {
    Map<Integer, String> dataMap = CollectionUtil.createMap();
    // Keys and values pair up by index, so dataValues needs at least as many entries as dataKeys.
    // A repeated key keeps its last value.
    for (int i = 0, num = dataKeys.length; i < num; i++) {
      dataMap.put(dataKeys[i], dataValues[i]);
    }

    Map<String, String> props = UnityAnalyticsUtil.toMap(properties);
    // A null or empty properties array makes toMap return null, so an empty map is passed instead.
    if (props == null) {
      props = CollectionUtil.createMap();
    }

    return factory.createAnalytics(
        props,
        debug,
        dataMap);
  }

}
