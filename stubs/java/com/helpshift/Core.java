// Stand-in for the Helpshift support SDK (not served as a jar; its server can't be had here):
// install and login keep the app's Helpshift settings and user in the app's preferences
// ("helpshift"), as the SDK keeps them on the device.
package com.helpshift;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import java.util.Map;

public class Core {
    private static SharedPreferences prefs;

    public static void install(Application application, String apiKey, String domain, String appId,
            Map<String, Object> config) {
        if (apiKey == null || domain == null || appId == null) {
            throw new IllegalArgumentException("apiKey, domain and appId are required");
        }
        prefs = application.getSharedPreferences("helpshift", Context.MODE_PRIVATE);
        prefs.edit().putString("domain", domain).putString("appId", appId)
                .putString("config", String.valueOf(config)).apply();
    }

    public static void login(String userId) {
        preferences().edit().putString("userId", userId).apply();
    }

    // Where the campaigns inbox keeps its state too.
    public static SharedPreferences preferences() {
        if (prefs == null) {
            throw new IllegalStateException("Helpshift is not installed");
        }
        return prefs;
    }
}
