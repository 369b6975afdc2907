/*
 * Builds customer-support and campaigns objects from a string property map, choosing a
 * Helpshift-backed implementation when its prerequisites hold and a dummy otherwise. The
 * constructor resolves a Context once from the activity getter, and both factory methods share it.
 * createCustomerSupport reads the keys and icon resource names, stores the icon names and collects
 * tags, then constructs and initialises the real object. createCampaigns takes an existing
 * CustomerSupport, so it is called after createCustomerSupport, and yields a real campaigns object
 * only when that object reports enabled and the campaigns flag parses as true.
 */
package com.nordanix.plugins.acustomersupport;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.nordanix.plugins.acustomersupport.util.Common;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomerSupportFactory {
    private final Logger mLog = LoggerFactory.getLogger(
        "com.nordanix.plugins.acustomersupport.CustomerSupportFactory");

    private final Context mContext;
    private final Callable<Activity> mActivityGetter;
    /**
     * Evaluated once per factory: below API level 14 both create methods fall back to their dummy
     * implementations.
     */
    private final boolean mSdkEnabled = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);

    /**
     * The getter is invoked immediately to obtain the Context, and any checked exception it throws
     * is rethrown unchecked through Common.call. The getter itself is kept so the Helpshift
     * classes can fetch an activity later.
     */
    public CustomerSupportFactory(Callable<Activity> activityGetter) {
        Common.require(activityGetter != null, "activityGetter == null");
        mActivityGetter = activityGetter;
        mContext = Common.call(mActivityGetter);
        mLog.info("CustomerSupport Version: {}", BuildConfig.VERSION_NAME);
    }

    public CustomerSupport createCustomerSupport(
        CustomerSupport.Callbacks callbacks,
        Map<String, String> properties,
        boolean debug, boolean rootedDevice, String userId
    ) {
        Common.require(callbacks != null, "callbacks == null");
        Common.require(properties != null, "properties == null");
        // These three values may be null when absent, while the keys read through Common.get fall
        // back to the defaults shown.
        final String apiKey = properties.get("ACS_HELPSHIFT_API_KEY");
        String domainName = properties.get("ACS_HELPSHIFT_DOMAIN");
        final String appId = properties.get("ACS_HELPSHIFT_APP_ID");
        final String campaignsEnabled = Common.get(properties, "ACS_HELPSHIFT_CAMPAIGNS_ENABLED", "false");
        final String senderId = Common.get(properties, "PLAYGAMES_APPID", "");
        final String notifEnabled = Common.get(properties, "ACS_HELPSHIFT_NOTIFICATIONS_ENABLED", "false");
        final String faqContactOption = Common.get(properties, "ACS_FAQ_CONTACT_OPTION", "ALWAYS");
        final String appIcon = Common.get(properties, "ACS_APP_ICON", "app_icon");
        final String notifIcon = Common.get(properties, "ACS_NOTIFICATION_ICON", "notif_icon");
        final Map<String, Object> config = new HashMap<String, Object>();

        // getIdentifier returns 0 when no drawable has that name, so the icon is simply left out
        // of config and config may stay empty.
        final int notificationIconId = mContext.getResources().getIdentifier(notifIcon, "drawable",
            mContext.getPackageName());
        if (notificationIconId != 0) {
            config.put("notificationIcon", notificationIconId);
        }
        final int largeNotificationIconId = mContext.getResources().getIdentifier(appIcon, "drawable",
                mContext.getPackageName());

        if (largeNotificationIconId != 0) {
            config.put("largeNotificationIcon", largeNotificationIconId);
        }

        // An absent or empty domain is replaced with a built-in default.
        if (TextUtils.isEmpty(domainName)) {
            domainName = "glumobile.helpshift.com";
        }

        final CustomerSupport result;
        // Any missing API key or app ID, or an old SDK level, yields the dummy, so callers always
        // receive a non-null object.
        if (!mSdkEnabled || TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(domainName)
            || TextUtils.isEmpty(appId)
            ) {
            result = new DummyCustomerSupport();
        } else {
            final SharedPreferences preferences = mContext.getSharedPreferences("glushared", Context.MODE_PRIVATE);
            // A set, so a repeated tag is stored once. "rooted" is added when the flag is set, and
            // the BUILD_TYPE property is added when present.
            final Collection<String> tags = new HashSet<String>();
            if (rootedDevice) {
                tags.add("rooted");
            }
            final String buildType = properties.get("BUILD_TYPE");
            if (!TextUtils.isEmpty(buildType)) {
                tags.add(buildType);
            }

            // The icon names are saved to the private preferences file before the Helpshift object
            // is built. apply writes asynchronously.
            preferences.edit().putString("app-icon", appIcon).putString("notification-icon", notifIcon).apply();

            // Reads 0 when no install timestamp has ever been stored.
            final long installTime = preferences.getLong("install-timestamp", 0);
            // Boolean.parseBoolean is true only for "true" in any letter case, so a value such as
            // "yes" or "1" turns notifications off.
            final Helpshift helpshift = new Helpshift(mActivityGetter, callbacks, tags,
                preferences,
                installTime, senderId, Boolean.parseBoolean(notifEnabled), faqContactOption);

            // init must follow construction; the campaigns flag is parsed the same way as the
            // notifications flag.
            helpshift.init(apiKey, domainName, appId, userId,
                Boolean.parseBoolean(campaignsEnabled), config);

            result = helpshift;
        }

        return result;
    }

    public Campaigns createCampaigns(
        Map<String, String> properties, CustomerSupport customerSupport,
        Campaigns.Callbacks callbacks
    ) {
        Common.require(properties != null, "properties == null");
        Common.require(customerSupport != null, "customersupport == null");
        Common.require(callbacks != null, "callbacks == null");

        // Parsed as in createCustomerSupport: a missing key defaults to "false", which keeps the
        // dummy.
        final String campaignsEnabled = Common.get(properties, "ACS_HELPSHIFT_CAMPAIGNS_ENABLED", "false");
        final Campaigns result;
        if (!mSdkEnabled || !customerSupport.isEnabled() || !Boolean.parseBoolean
            (campaignsEnabled)) {
            result = new DummyCampaigns();
        } else {
            final HelpshiftCampaigns campaigns = new HelpshiftCampaigns(mActivityGetter,
                customerSupport,
                callbacks);
            // The campaigns object is initialised before it is returned, so callers get it ready
            // for use.
            campaigns.init();
            result = campaigns;
        }

        return result;
    }
}
