/*
 * Decides once, at construction, whether the device can run the Peltabex SDK. Each
 * createGluPeltabex call then builds either a live GluPeltabex or a DummyGluPeltabex. The activity
 * getter and callbacks given to the constructor are passed on to every GluPeltabex it creates.
 */
package com.nordanix.plugins.gluupsight;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.nordanix.plugins.gluupsight.util.Common;
import com.nordanix.plugins.gluupsight.util.log.YLogger;
import com.nordanix.plugins.gluupsight.util.log.YLoggerFactory;
import com.nordanix.plugins.gluupsight.util.log.YLoggers;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Factory for {@link GluPeltabex}
 */
public class GluPeltabexFactory {

    private final YLogger mLog = YLoggerFactory.getLogger(getClass());

    private final Callable<Activity> mActivityGetter;
    private final IPeltabex.Callbacks mCallbacks;
    private final Context mContext;
    private final boolean mSdkEnabled;

    /**
     * Ctor.
     * 
     * @param activityGetter Activity Getter.
     * @param callbacks Callbacks.
     */
    public GluPeltabexFactory(Callable<Activity> activityGetter, IPeltabex.Callbacks callbacks) {
        Common.require(activityGetter != null, "activityGetter == null");
        Common.require(callbacks != null, "callbacks can't be null.");

        // Devices below API level 14 get the no-op implementation.
        mSdkEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

        mActivityGetter = activityGetter;
        // The getter is called immediately, so an activity must already be available when the
        // factory is built.
        mContext = Common.call(mActivityGetter);
        mCallbacks = callbacks;

        YLoggers.method(mLog);
        YLoggers.pluginVersion(mLog, "GluPeltabex Version: {}", "0.1.0-SNAPSHOT+20171122-153502.rm");
    }

    public IPeltabex createGluPeltabex(Map<String, String> properties) {
        YLoggers.method(mLog, properties);

        Common.require(properties != null, "properties == null");

        IPeltabex ret;

        
        // Passed as null by default; GluPeltabex treats a null or empty string as declaring no
        // custom user attributes.
        String customUserAttributes = Common.get(properties, "PELTABEX_CUSTOM_USER_ATTRIBUTES", null);

        if (mSdkEnabled) {
            GluPeltabex peltabexImpl = new GluPeltabex(mActivityGetter, mCallbacks, customUserAttributes);
            ret = peltabexImpl;
            // init is called here, so callers receive an already initialized instance.
            peltabexImpl.init();
        } else {
            ret = new DummyGluPeltabex();
        }

        return ret;
    }
}
