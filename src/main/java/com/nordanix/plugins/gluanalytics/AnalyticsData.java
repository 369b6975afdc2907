/*
 * Gathers app and device details for analytics as static helpers on a class that cannot be
 * instantiated. buildDefault reads the package version, locale, carrier, OS and build fields and
 * the plugin's version string into a map keyed by the S_ constants, then drops null entries.
 * getAndroidId and getAdvertisingIdInfo return null instead of throwing when the value cannot be
 * read. The S_DEVICE_TIER and S_DEVICE_TIER_FALLBACK keys are also what Analytics reads from its
 * runtime config.
 */
package com.nordanix.plugins.gluanalytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.nordanix.plugins.gluanalytics.util.CollectionUtil;
import com.nordanix.plugins.gluanalytics.util.log.YLogger;
import com.nordanix.plugins.gluanalytics.util.log.YLoggerFactory;
import com.nordanix.plugins.gluanalytics.util.log.YLoggers;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnalyticsData {
    private static final YLogger sLog = YLoggerFactory.getLogger(AnalyticsData.class);

    /**
     * The codes are neither sequential nor listed in order, since ADVERTISING_OPTED_OUT is 92 yet
     * declared last, so compare them by value and not by position.
     */
    public static final int ROOTED_DEVICE = 0;
    public static final int PACKAGE_VERSION_NAME = 10;
    public static final int PACKAGE_VERSION_CODE = 11;
    
    public static final int DEVICE_MODEL = 20;
    public static final int DEVICE_MANUFACTURER = 22;
    public static final int DEVICE_PRODUCT_NAME = 24;
    
    public static final int OS_VERSION = 30;
    
    public static final int GLU_DEVICE = 40;
    
    public static final int LOCALE_COUNTRY_CODE = 50;
    public static final int LOCALE_LANGUAGE_CODE = 60;
    
    public static final int ANDROID_ID = 70;
    
    public static final int ADVERTISING_ID = 90;
    public static final int CARRIER_NAME = 100;
    public static final int SIM_COUNTRY_CODE = 110;
    public static final int NETWORK_COUNTRY_CODE = 120;

    public static final int PLUGIN_VERSION = 130;
    public static final int SHORT_PLUGIN_VERSION = 140;
    public static final int BUILD_TAG = 150;
    public static final int DEVICE_TIER = 160;
    public static final int DEVICE_TIER_FALLBACK = 170;
    public static final int USER_ID = 180;
    
    public static final int GPU_VENDOR = 190;
    public static final int GPU_RENDERER = 200;
    public static final int CPU_CORES_COUNT = 210;
    public static final int ADVERTISING_OPTED_OUT = 92;
    
    /**
     * buildDefault fills only some of these keys; device tier, fallback, user id, GPU and CPU core
     * keys are never set by it.
     */
    public static final String S_LOCALE_LANGUAGE_CODE = "localeLanguageCode";
    public static final String S_LOCALE_COUNTRY_CODE = "localeCountryCode";
    public static final String S_APPLICATION_VERSION = "applicationVersion";
    public static final String S_APPLICATION_VERSION_CODE = "applicationVersionCode";
    public static final String S_DEVICE_MODEL = "deviceModel";
    public static final String S_DEVICE_NAME = "deviceName";
    public static final String S_DEVICE_MANUFACTURER = "deviceManufacturer";
    public static final String S_CARRIER_NAME = "carrierName";
    public static final String S_OS_VERSION = "osVersion";
    public static final String S_SDK_VERSION = "sdkVersion";
    public static final String S_LONG_SDK_VERSION = "longSdkVersion";
    public static final String S_DEVICE_TIER = "deviceTier";
    public static final String S_DEVICE_TIER_FALLBACK = "deviceTierFallback";
    public static final String S_USER_ID = "userIdentifier";
    public static final String S_GPU_VENDOR = "gpuDeviceVendor";
    public static final String S_GPU_RENDERER = "gpuDeviceName";
    public static final String S_CPU_CORE_COUNT = "cpuCoreCount";

    /**
     * Not instantiable.
     */
    private AnalyticsData() {
    }

    /**
     * Holds the advertising id and the limit-ad-tracking flag as reported by Play Services.
     */
    public static class AdvertisingIdInfo {
        public final String advertisingId;
        public final boolean adTrackingLimited;
        
        public AdvertisingIdInfo(String advertisingId, boolean adTrackingLimited) {
            this.advertisingId = advertisingId;
            this.adTrackingLimited = adTrackingLimited;
        }
    }

    public static Map<String, Object> buildDefault(Context context) {
        Map<String, Object> ret = CollectionUtil.createMap();

        // Both version lookups share one try, so if the package is not found neither key is set,
        // an error is logged and the rest of the map is still built.
        try {
            ret.put(S_APPLICATION_VERSION, context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName);
            ret.put(S_APPLICATION_VERSION_CODE, context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            YLoggers.error(sLog, e, "MISC", "BUILD_ANALYTICS_DATA", "m", "no-package-version");
        }

        ret.put(S_LOCALE_COUNTRY_CODE, Locale.getDefault().getCountry());
        ret.put(S_LOCALE_LANGUAGE_CODE, Locale.getDefault().getLanguage());

        // getSystemService can return null when there is no telephony service, and then the
        // carrier key is left out.
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            ret.put(S_CARRIER_NAME, telephonyManager.getNetworkOperatorName());
        }

        ret.put(S_OS_VERSION, Build.VERSION.RELEASE);
        ret.put(S_DEVICE_MODEL, Build.MODEL);
        ret.put(S_DEVICE_MANUFACTURER, Build.MANUFACTURER);
        // S_DEVICE_NAME holds Build.PRODUCT, the product name, not a user-visible device name.
        ret.put(S_DEVICE_NAME, Build.PRODUCT);

        ret.put(S_LONG_SDK_VERSION, "3.4.2");
        // The pattern keeps the leading run of digits and dots, so "3.4.2" is stored unchanged,
        // while a string with a trailing suffix such as "3.4.2-beta" would give "3.4.2".
        Matcher m = Pattern.compile("^[\\d\\.]+").matcher("3.4.2");
        if (m.find()) {
            ret.put(S_SDK_VERSION, m.group());
        }
        
        // Entries whose value came back null, such as a null operator name, end up absent rather
        // than present with a null value.
        return removeNullValues(ret);
    }

    public static String getAndroidId(Context context) {
        try {
            // Any exception from the lookup is logged and reported as null.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            YLoggers.error(sLog, e, "MISC", "BUILD_ANALYTICS_DATA", "m", "no-android-id");
            return null;
        }
    }
    
    public static AdvertisingIdInfo getAdvertisingIdInfo(Context context) {
        // Returns null when Play Services is missing or the lookup throws. The Play Services call
        // blocks and throws if made on the main thread, so calling this from the main thread also
        // ends in null.
        if (hasGooglePlayServices()) {
            try {
                AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                return new AdvertisingIdInfo(
                        advertisingIdInfo.getId(),
                        advertisingIdInfo.isLimitAdTrackingEnabled());
            } catch (Exception e) {
                // advertising id unavailable
            }
        }
        return null;
    }
    
    private static boolean hasGooglePlayServices() {
        try {
            // Touching the class forces it to load; when the Play Services library is not on the
            // runtime classpath this throws NoClassDefFoundError and the method returns false.
            AdvertisingIdClient.class.getName();
            return true;
        } catch (NoClassDefFoundError e) {
        }
        return false;
    }

    /**
     * Builds a new map and leaves the input map unchanged.
     */
    private static Map<String, Object> removeNullValues(Map<String, Object> orig) {
        Map<String, Object> ret = CollectionUtil.createMap();

        for (Map.Entry<String, Object> entry : orig.entrySet()) {
            if (entry.getValue() != null) {
                ret.put(entry.getKey(), entry.getValue());
            }
        }

        return ret;
    }
}
