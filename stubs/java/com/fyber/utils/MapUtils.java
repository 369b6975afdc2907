// Stand-in for Fyber's com.fyber.utils.MapUtils (the Fyber SDK is not served by any registry).
package com.fyber.utils;

import java.util.Map;

public class MapUtils {
    public static boolean notNullNorEmpty(Map<?, ?> map) {
        return !isNullOrEmpty(map);
    }

    public static boolean isNullOrEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
