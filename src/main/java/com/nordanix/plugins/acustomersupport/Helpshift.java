/*
 * Sets up the Helpshift SDK for the app. init copies the given config and adds the in-app
 * notification flag from the constructor. It then installs the SDK against the current activity's
 * Application and logs the user in when an id is given. The activity is fetched through the getter
 * only inside init, so the constructor can run before any activity exists.
 */
package com.nordanix.plugins.acustomersupport;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.helpshift.Core;
import com.nordanix.plugins.acustomersupport.util.Common;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link CustomerSupport} through the Helpshift SDK: init installs it for the app and logs the
 * user in.
 */
public class Helpshift implements CustomerSupport {
    private final Logger mLog = LoggerFactory.getLogger(getClass());
    private final Callable<Activity> mActivityGetter;
    private final boolean mNotificationsEnabled;

    /**
     * The callbacks, tags, preferences, install time, push sender id and FAQ contact option belong
     * to the support screens, which these files don't open.
     */
    public Helpshift(Callable<Activity> activityGetter, Callbacks callbacks, Collection<String> tags,
            SharedPreferences preferences, long installTimeSec, String pushSenderId,
            boolean notificationsEnabled, String faqContactOption) {
        mActivityGetter = activityGetter;
        mNotificationsEnabled = notificationsEnabled;
    }

    public void init(String apiKey, String domain, String appId, String userId,
            boolean campaignsEnabled, Map<String, Object> config) {
        mLog.info("Helpshift init: domain {}, campaigns {}", domain, campaignsEnabled);
        // A copy, so the added flag never changes the caller's map.
        final Map<String, Object> installConfig = new HashMap<String, Object>(config);
        // This overrides any enableInAppNotification value already in the caller's config.
        installConfig.put("enableInAppNotification", mNotificationsEnabled);
        Core.install(Common.call(mActivityGetter).getApplication(), apiKey, domain, appId,
                installConfig);
        // With a null or empty user id, the SDK is installed but no user is logged in.
        if (!TextUtils.isEmpty(userId)) {
            Core.login(userId);
        }
    }

    @Override
    public boolean isEnabled() {
        // Always true, in contrast to the inert service.
        return true;
    }
}
