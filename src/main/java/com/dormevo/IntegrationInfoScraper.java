/*
 * Reads eight string settings from the app's private PluginPrefs shared preferences and publishes
 * them as one IntegrationInfo in ScrapeData.integrationInfo. Each setting is fetched by its own
 * lookup, and a missing key comes back as the text UNKNOWN. The key names must match what the
 * integrating plugin wrote.
 */
package com.dormevo;

import android.content.Context;
import android.content.SharedPreferences;

import com.dormevo.messages.payload.builder.IntegrationInfoBuilder;

/**
 * Obtain integration information from App Preferences
 */
public final class IntegrationInfoScraper implements Scraper {

    private Context context;

    public IntegrationInfoScraper(Context context) {
        DiagnosticsLogger.logDebug(SdkContext.TAG, "IntegrationScraper now exists");
        this.context = context;
    }

    @Override
    public final void scrape(ScrapeData data) {
        DiagnosticsLogger.logDebug(SdkContext.TAG, "IntegrationScraper is scraping");
        IntegrationInfoBuilder builder = new IntegrationInfoBuilder();

        // Keys are matched exactly; a misspelt key here silently yields UNKNOWN.
        builder.setGameEngineName(getPluginPref("gameEngineName"));

        builder.setGameEngineVersion(getPluginPref("gameEngineVersion"));

        builder.setPluginVersion(getPluginPref("pluginVersion"));

        builder.setSdkVersion(getPluginPref("sdkVersion"));

        builder.setGameVersionName(getPluginPref("gameVersionName"));

        builder.setGameVersionCode(getPluginPref("gameVersionCode"));

        builder.setGamePackageName(getPluginPref("gamePackageName"));

        builder.setGameOS(getPluginPref("gameOS"));

        DiagnosticsLogger.logDebug(SdkContext.TAG, "Integration Information changed");

        data.integrationInfo = builder.build();
    }

    private String getPluginPref(String name) {
        // The preferences are opened by name on every lookup; MODE_PRIVATE keeps the file private
        // to this app.
        SharedPreferences appPrefs = context.getSharedPreferences("PluginPrefs", Context.MODE_PRIVATE);

        // The same default covers both a null preferences object and an absent key.
        String prefValue = "UNKNOWN";

        if (appPrefs == null) {
            DiagnosticsLogger.logDebug(SdkContext.TAG, "Plugin Shared Prefs not available");
        } else {
            DiagnosticsLogger.logDebug(SdkContext.TAG, "SharedPrefs has " + name + ": " + appPrefs.getString(name, prefValue));
            prefValue = appPrefs.getString(name, prefValue);
        }

        return prefValue;
    }
}
