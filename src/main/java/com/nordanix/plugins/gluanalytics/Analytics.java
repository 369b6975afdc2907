/*
 * Fans out session, event and revenue calls to a fixed list of IAnalytics services taken at
 * construction. Session starts and stops are counted under this object's lock, so only the first
 * of nested starts reaches the services, and only the stop that brings the count back to zero
 * stops them. The high-level log methods build their events in AnalyticsHelper, which is handed
 * this object as the target. destroy unsubscribes from the event bus, ends any open session and
 * empties the service list, so later calls reach no service.
 */
package com.nordanix.plugins.gluanalytics;

import com.nordanix.plugins.gluanalytics.util.CollectionUtil;
import com.nordanix.plugins.gluanalytics.util.Common;
import com.nordanix.plugins.gluanalytics.util.ConfigUtil;
import com.nordanix.plugins.gluanalytics.util.EventBus;
import com.nordanix.plugins.gluanalytics.util.log.YLogger;
import com.nordanix.plugins.gluanalytics.util.log.YLoggerFactory;
import com.nordanix.plugins.gluanalytics.util.log.YLoggers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class Analytics implements IAnalytics, IAnalyticsParametersGetter, IUserIdentifierSetter {

    private final YLogger mLog = YLoggerFactory.getLogger(getClass());
 
    private final EventBus mEventBus;
    private final Map<String, Object> mRuntimeConfig;
    private final Collection<IAnalytics> mAnalytics;
    private final IAnalyticsParametersGetter mGetter;
    /**
     * Flips to true on the first no-argument startSession, so only that call reports an app start.
     */
    private final AtomicBoolean mAppStarted;
    /**
     * Number of startSession calls not yet matched by stopSession, read and written only inside
     * synchronized (this); extra stops can drive it below zero.
     */
    private long mSessionStarts;
    
    public Analytics(
            Iterable<IAnalytics> services,
            IAnalyticsParametersGetter getter,
            EventBus eventBus,
            Map<String, Object> runtimeConfig) {
        mEventBus = eventBus;
        mRuntimeConfig = CollectionUtil.shallowClone(runtimeConfig);
        
        // The iterable is copied into a list because every call walks the services again.
        mAnalytics = new ArrayList<IAnalytics>();
        for (IAnalytics service : services) {
            mAnalytics.add(service);
        }
        
        mGetter = getter;
        mAppStarted = new AtomicBoolean();
    }
    
    /**
     * Takes the count and zeroes it under the lock, then stops the services outside the lock.
     * Example: two starts then destroy gives prev = 2, logs a warning because a nested session is
     * cut short, and calls stopSession once on each service.
     */
    public void destroy() {
        YLoggers.method(mLog);
        mEventBus.unsubscribe(this);
        
        long prev;
        
        synchronized (this) {
            prev = mSessionStarts;
            mSessionStarts = 0;
        }
        if (prev > 0) {
            if (prev > 1) {
                mLog.w("LIFECYCLE", "DESTROY", "ERROR", "m", "stop-session-early", "v", prev);
            }
            
            doStopSession(mAnalytics);
        }

        mAnalytics.clear();
    }

    public void startSession() {
        // getAndSet returns the previous value, so the first call passes true and every later call
        // passes false.
        startSession(!mAppStarted.getAndSet(true));
    }

    @Override
    public void startSession(boolean appStart) {
        YLoggers.method(mLog, appStart);

        long current;
        synchronized (this) {
            // The clamp recovers from unmatched stops: after a lone stop the count is -1, and the
            // next start yields max(0, -1) + 1 = 1, so the services are started again.
            mSessionStarts = Math.max(0, mSessionStarts) + 1;
            current = mSessionStarts;
        }

        // A nested start (count 2 or more) only raises the count and does not call the services
        // again.
        if (current == 1) {
            for (IAnalytics service : mAnalytics) {
                service.startSession(appStart);
            }
        }

        // This runs whether or not the services were started by this call. The tier is logged only
        // when the runtime config holds a value for it, and subscribe is called on every app
        // start.
        if (appStart) {
            Long deviceTier = ConfigUtil.getNullableLong(mRuntimeConfig, AnalyticsData.S_DEVICE_TIER, null);
            boolean fallback = ConfigUtil.getBoolean(mRuntimeConfig, AnalyticsData.S_DEVICE_TIER_FALLBACK);
            if (deviceTier != null) {
                logDeviceTier(deviceTier, fallback);
            }

            AnalyticsSubscriber.subscribe(mEventBus, this, this);
        }
    }
    
    @Override
    public void stopSession() {
        YLoggers.method(mLog);

        long current;
        synchronized (this) {
            // Not clamped: a stop with the count already at 0 leaves it at -1 and only logs a
            // warning, and no service is stopped.
            --mSessionStarts;
            current = mSessionStarts;
        }

        if (current == 0) {
            doStopSession(mAnalytics);
        } else if (current < 0) {
            mLog.w("LIFECYCLE", "STOP", "ERROR", "m", "no-matching-start-for-stop", "v", current);
        }
    }
    
    // event tracking
    
    @Override
    public void logEvent(String name, String category, String action, String label, Long value,
            Long count, Map<String, ?> data) {
        doLogEvent(name, category, action, label, value, count, data);
    }

    @Override
    public void trackRevenueInUsd(double revenue, String category, String productName,
            String transactionId, Map<String, ?> data) {
        doTrackRevenueInUsd(revenue, category, productName, transactionId, data);
    }
    
    // high level event tracking
    
    public void logInAppPurchaseInUsd(double price, String sku,
            String missionId, String missionType, String missionTier,
            long hcBalance, long scBalance, long secondsInGame,
            Map<String, ?> data) {
        AnalyticsHelper.logInAppPurchaseInUsd(this, price, sku, missionId, missionType, missionTier,
                hcBalance, scBalance, secondsInGame, data);
    }
    
    public void logInAppPurchaseInCents(long price, String sku, String missionId,
            String missionType, String missionTier, long hcBalance,
            long scBalance, long secondsInGame, Map<String, ?> data) {
        AnalyticsHelper.logInAppPurchaseInCents(this, price, sku, missionId, missionType, missionTier,
                hcBalance, scBalance, secondsInGame, data);
    }

    public void logTutorialStepCompleted(String stepName, long stepNumber, String tutorialId,
            long secondsInGame, Map<String, ?> data) {
        AnalyticsHelper.logTutorialStepCompleted(this, stepName, stepNumber, tutorialId, secondsInGame, data);
    }

    public void logMissionStarted(String missionId, String missionType, String missionTier,
        long hcBalance, long scBalance, long secondsInGame, Map<String, ?> data) {
        AnalyticsHelper.logMissionStarted(this, missionId, missionType, missionTier,
                hcBalance, scBalance, secondsInGame, data);
    }

    public void logMissionFailed(String failureReason, String missionId, String missionType,
        String missionTier, long hcBalance, long scBalance, long secondsInGame,
        Map<String, ?> data) {
        AnalyticsHelper.logMissionFailed(this, failureReason, missionId, missionType,
                missionTier, hcBalance, scBalance, secondsInGame, data);
    }

    public void logMissionCompleted(String missionId, String missionType, String missionTier,
        long hcBalance, long scBalance, long secondsInGame, Map<String, ?> data) {
        AnalyticsHelper.logMissionCompleted(this, missionId, missionType, missionTier,
                hcBalance, scBalance, secondsInGame, data);
    }
    
    public void logCurrencySink(long cost, String currencyName, String item,
            String itemCategory, String missionId, String missionType, String missionTier,
            long hcBalance, long scBalance, long secondsInGame,
            Map<String, ?> data) {
        AnalyticsHelper.logCurrencySink(this, cost, currencyName, item, itemCategory, missionId, missionType, missionTier,
                hcBalance, scBalance, secondsInGame, data);
    }

    public void logCurrencySource(long cost, String currencyName, String source,
            String sourceType, String missionId, String missionType, String missionTier,
            long hcBalance, long scBalance, long secondsInGame,
            Map<String, ?> data) {
        AnalyticsHelper.logCurrencySource(this, cost, currencyName, source, sourceType, missionId, missionType, missionTier,
                hcBalance, scBalance, secondsInGame, data);
    }

    public void logAdvertisementLoaded(String placement, String network, boolean success, String adType,
            Map<String, ?> data) {
        AnalyticsHelper.logAdvertisementLoaded(this, placement, network, success, adType, data);
    }

    public void logAdvertisementShown(String placement, String network, String adType,
            Map<String, ?> data) {
        AnalyticsHelper.logAdvertisementShown(this, placement, network, adType, data);
    }

    public void logAdvertisementClicked(String placement, String network, String adType,
            Map<String, ?> data) {
        AnalyticsHelper.logAdvertisementClicked(this, placement, network, adType, data);
    }

    public void logAdvertisementDismissed(String placement, String network, String adType,
            Map<String, ?> data) {
        AnalyticsHelper.logAdvertisementDismissed(this, placement, network, adType, data);
    }

    @Override
    public void setUserIdentifier(String userIdentifier) {
        // Services that do not implement IUserIdentifierSetter are skipped without notice.
        for (IAnalytics service : mAnalytics) {
            if (service instanceof IUserIdentifierSetter) {
                ((IUserIdentifierSetter)service).setUserIdentifier(userIdentifier);
            }
        }
    }
    
    @Override
    public String getAnalyticsDeviceIdentifier() {
        // All three getters turn a null from the wrapped getter into an empty string, so callers
        // never receive null from them.
        String id = mGetter.getAnalyticsDeviceIdentifier();
        if (id == null) {
            id = "";
        }
        return id;
    }
    
    @Override
    public String getAnalyticsApplicationName() {
        String name = mGetter.getAnalyticsApplicationName();
        if (name == null) {
            name = "";
        }
        return name;
    }
    
    @Override
    public String getAnalyticsEnvironment() {
        String env = mGetter.getAnalyticsEnvironment();
        if (env == null) {
            env = "";
        }
        return env;
    }

    private void logDeviceTier(long deviceTier, boolean fallback) {
        // Passes the runtime config on together with the tier already read from it.
        AnalyticsHelper.logDeviceTier(this, mRuntimeConfig, deviceTier, fallback);
    }

    /**
     * Shared by stopSession and destroy, which both pass the service list.
     */
    private void doStopSession(Iterable<IAnalytics> services) {
        for (IAnalytics service : services) {
            service.stopSession();
        }
    }
    
    private void doLogEvent(
           String name, String category, String action, String label, Long value,
           Long count, Map<String, ?> data) {
        // name goes to each service unchanged; category, action and label each pass through
        // Common.emptyToNull, and value, count and data go through as given.
        for (IAnalytics service : mAnalytics) {
            service.logEvent(name, Common.emptyToNull(category), Common.emptyToNull(action), Common.emptyToNull(label), value, count, data);
        }
    }
    
    private void doTrackRevenueInUsd(
            double revenue, String category, String productName, String transactionId, Map<String, ?> data) {
        for (IAnalytics service : mAnalytics) {
            // Like doLogEvent, the revenue amount and data go through as given, while the three
            // string arguments pass through Common.emptyToNull.
            service.trackRevenueInUsd(revenue, Common.emptyToNull(category), Common.emptyToNull(productName), Common.emptyToNull(transactionId), data);
        }
    }
}
