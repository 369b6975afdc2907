// Stand-in for Fyber's com.fyber.utils.StringUtils (the Fyber SDK is not served by any registry).
package com.fyber.utils;

public class StringUtils {
    public static boolean notNullNorEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
