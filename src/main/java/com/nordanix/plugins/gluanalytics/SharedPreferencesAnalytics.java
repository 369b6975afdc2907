/*
 * Keeps lifetime counters in SharedPreferences: first install time, total and per-version run
 * counts, summed session seconds and lifetime revenue in cents. startSession records the install
 * and run counts only on app start, and always marks the session start. stopSession adds the
 * elapsed seconds, so each stopSession needs an earlier startSession on the same instance, since
 * mStartTime begins at 0. logEvent stores nothing.
 */
package com.nordanix.plugins.gluanalytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.nordanix.plugins.gluanalytics.util.Common;
import com.nordanix.plugins.gluanalytics.util.Conversion;
import com.nordanix.plugins.gluanalytics.util.log.YLogger;
import com.nordanix.plugins.gluanalytics.util.log.YLoggerFactory;

import java.util.Map;

public class SharedPreferencesAnalytics implements IAnalytics {

    private static final String PROP_INSTALL_TIMESTAMP = "install-timestamp";
    private static final String PROP_TOTAL_SESSION_DURATION = "total-session-duration";
    private static final String PROP_LIFETIME_VALUE_CENTS = "lifetime-value-cents";
    private static final String PROP_RUN_COUNT = "run-count";
    /**
     * The prefix is joined with the version code, so version 42 gives run-count-42.
     */
    private static final String PROP_RUN_COUNT_VERSION_X = "run-count-";

    private final YLogger mLog = YLoggerFactory.getLogger(getClass());
    private final SharedPreferences mPreferences;
    private final int mVersionCode;
    /**
     * Session start in epoch seconds, written by startSession and read by stopSession.
     */
    private long mStartTime;

    public SharedPreferencesAnalytics(Context context, SharedPreferences prefs) {
        mPreferences = prefs;
        mVersionCode = getVersionCode(context);
    }

    @Override
    public void startSession(boolean appStart) {
        if (appStart) {
            trackInstall();
            incrementRunCounts(mVersionCode);
        }
        mStartTime = timestamp();
    }

    @Override
    public void stopSession() {
        // Clamped at zero so that a clock set back during the session cannot lower the stored
        // total.
        long sessionDuration = Math.max(0, timestamp() - mStartTime);
        incrementSessionDuration(sessionDuration);
    }

    @Override
    public void logEvent(String name, String st1, String st2, String st3, Long v, Long l, Map<String, ?> data) {

    }

    @Override
    public void trackRevenueInUsd(double priceUsd, String st1, String st2, String st3, Map<String, ?> data) {
        // The revenue is converted to cents and added to the stored total; a stored 500 plus a
        // purchase that converts to 199 cents gives 699.
        long revenueCents = Conversion.usdToCents(priceUsd);
        long storedLtv = mPreferences.getLong(PROP_LIFETIME_VALUE_CENTS, 0);
        mPreferences.edit().putLong(PROP_LIFETIME_VALUE_CENTS, storedLtv + revenueCents).apply();
    }

    private void trackInstall() {
        // Only track the first install
        long storedTimestamp = mPreferences.getLong(PROP_INSTALL_TIMESTAMP, 0);
        // A stored 0 means no install time has been written yet, so only the first app start
        // writes it and later starts keep it.
        if (storedTimestamp == 0) {
            long timestamp = timestamp();
            mLog.d("LIFECYCLE", "INSTALL", "TIMESTAMP", "v", timestamp);
            mPreferences.edit().putLong(PROP_INSTALL_TIMESTAMP, timestamp).apply();
        }
    }

    private void incrementSessionDuration(long duration) {
        long sessionDuration = mPreferences.getLong(PROP_TOTAL_SESSION_DURATION, 0);
        mPreferences.edit().putLong(PROP_TOTAL_SESSION_DURATION, sessionDuration + duration).apply();
    }

    /**
     * Both counters go up by one in a single editor commit through apply, so the total and the
     * current version's count change together.
     */
    private void incrementRunCounts(int versionCode) {
        int runCount = mPreferences.getInt(PROP_RUN_COUNT, 0);
        int runCountThisVersion = mPreferences.getInt(PROP_RUN_COUNT_VERSION_X + versionCode, 0);
        mPreferences.edit()
                .putInt(PROP_RUN_COUNT, runCount + 1)
                .putInt(PROP_RUN_COUNT_VERSION_X + versionCode, runCountThisVersion + 1)
                .apply();
    }

    private static int getVersionCode(Context context) {
        try {
            // Read once in the constructor. A missing package throws the result of
            // Common.propagate, so construction fails instead of using a default version.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw Common.propagate(e);
        }
    }


    private static long timestamp() {
        // Whole seconds since the epoch, used for both the install time and session lengths.
        return System.currentTimeMillis() / 1000;
    }


}
