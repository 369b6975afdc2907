// Stand-in for Fyber's com.fyber.utils.FyberLogger (the Fyber SDK is not served by any registry):
// turns the SDK's logging on or off.
package com.fyber.utils;

public class FyberLogger {
    private static boolean sEnabled;

    public static boolean enableLogging(boolean enabled) {
        sEnabled = enabled;
        return sEnabled;
    }
}
