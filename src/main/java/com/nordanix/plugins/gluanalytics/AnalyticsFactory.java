/*
 * Builds Analytics objects either from a JSON config string or from flat string properties plus
 * data keyed by integer ids. The property path turns the properties into a nested config map with
 * buildConfig and turns the data into a typed runtime map with buildRuntimeConfig. Both paths then
 * meet in the private createAnalytics(Map, Map). If the config disables the SDK, that method
 * returns an Analytics with no implementations. Otherwise it merges the runtime values into
 * defaults, builds the main implementation and, optionally, a shared-preferences one, picks an
 * event bus and starts a session. Every instance made in the process shares one static Looper.
 */
package com.nordanix.plugins.gluanalytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.nordanix.plugins.gluanalytics.util.CollectionUtil;
import com.nordanix.plugins.gluanalytics.util.Common;
import com.nordanix.plugins.gluanalytics.util.ConfigUtil;
import com.nordanix.plugins.gluanalytics.util.DummyEventBus;
import com.nordanix.plugins.gluanalytics.util.EventBus;
import com.nordanix.plugins.gluanalytics.util.LocalBroadcastManagerEventBus;
import com.nordanix.plugins.gluanalytics.util.log.YLogger;
import com.nordanix.plugins.gluanalytics.util.log.YLoggerFactory;
import com.nordanix.plugins.gluanalytics.util.log.YLoggers;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

/**
 * Creates specific instances of Analytics used by the SDK.
 */
public class AnalyticsFactory {
    private final YLogger mLog = YLoggerFactory.getLogger(getClass());
    private final Context mApplicationContext;
    /**
     * Created once when the class loads, with a random UUID in its name, and handed to both the
     * record stream and GluAnalytics for every Analytics this class builds.
     */
    private static final Looper sSharedLooper =
            Common.createLooper("glu-analytics-" + UUID.randomUUID().toString());

    public AnalyticsFactory(Context context) {
        Common.require(context != null, "context == null");
        // Keeping the application context means the factory never holds on to a shorter-lived
        // context such as an Activity.
        mApplicationContext = context.getApplicationContext();
        YLoggers.sdkVersion(mLog, "GluAnalytics", "3.4.2");
    }

    /**
     * @param jsonConfig Config json. Can't be null.
     */
    public Analytics createAnalytics(
            @NonNull String jsonConfig, @Nullable Map<String, Object> runtimeConfig) {
        Common.require(jsonConfig != null, "jsonConfig can't be null.");
        Map<String, Object> config;
        try {
            // Malformed JSON ends the call with an exception instead of producing a partial
            // config.
            config = CollectionUtil.parseJsonObject(jsonConfig);
        } catch (JSONException e) {
            throw Common.propagate(e);
        }
        return createAnalytics(config, runtimeConfig);
    }

    /**
     * One row of the table that turns a raw data string into a typed runtime config entry: the
     * data id to read, the runtime key to write and the target type.
     */
    private static class DataConversionMap {
        public final int dataId;
        public final String runtimePath;
        public final Class type;

        public DataConversionMap(int dataId, String runtimePath, Class type) {
            this.dataId = dataId;
            this.runtimePath = runtimePath;
            this.type = type;
        }
    }

    /**
     * @param properties Configuration properties.
     * @param debug true to enable debug configuration.
     *
     * @see #createAnalytics(String, Map) (AnalyticsFactory.createAnalytics)
     */
    public Analytics createAnalytics(
            Map<String, String> properties, boolean debug, Map<Integer, String> data) {
        // The properties path: static settings become the nested config, and device and user data
        // become the runtime config.
        Map<String, Object> config = buildConfig(properties, debug, data);
        Map<String, Object> runtimeConfig = buildRuntimeConfig(data);
        return createAnalytics(config, runtimeConfig);
    }

    private static String getProperty(Map<String, String> properties, String key) {
        String val = properties.get(key);
        // The value is trimmed before Common.emptyToNull, so a value of only spaces is handled the
        // same as an empty one.
        return val != null ? Common.emptyToNull(val.trim()) : null;
    }

    private static boolean getBooleanProperty(Map<String, String> properties, String key) {
        return getBooleanProperty(properties, key, false);
    }

    private static boolean getBooleanProperty(
            Map<String, String> properties, String key, boolean defaultValue) {
        String val = getProperty(properties, key);
        // Boolean.parseBoolean is true only for "true" in any letter case, so "yes" or "1" gives
        // false, while a missing or blank value gives the default.
        return val != null ? Boolean.parseBoolean(val) : defaultValue;
    }

    private static Map<String, Object> buildConfig(
            @NonNull Map<String, String> properties, boolean debug, @NonNull Map<Integer, String> data) {
        // The nesting mirrors the dotted paths read later. For example, GLUANALYTICS_APP_NAME
        // lands at csdk.gluAnalytics.gluAnalytics.applicationName, which createGluAnalyticsImpl
        // reads as gluAnalytics.applicationName inside csdk.gluAnalytics. The disabled flag
        // inverts GLUANALYTICS_ENABLED, whose default is true: an absent value gives
        // disabled=false, and "false" gives disabled=true.
        return CollectionUtil.createMap("build",
                CollectionUtil.createMap("development", debug,
                        "buildTag", data.get(AnalyticsData.BUILD_TAG)),
                "csdk",
                CollectionUtil.createMap("gluAnalytics",
                        CollectionUtil.createMap("debug",
                                CollectionUtil.createMap("all", debug),
                                "gluAnalytics",
                                CollectionUtil.createMap("applicationName", getProperty(properties, "GLUANALYTICS_APP_NAME"),
                                        "environment", getProperty(properties, "GLUANALYTICS_ENVIRONMENT"),
                                        "sharedPreferencesName", getProperty(properties, "GLUANALYTICS_SHAREDPREFS_NAME")),
                                "amazonAws",
                                CollectionUtil.createMap("cognito",
                                        CollectionUtil.createMap("accountId", getProperty(properties, "AWS_ACCOUNT_ID"),
                                                "identityPoolId", getProperty(properties, "AWS_IDENTITY_POOL_ID"),
                                                "unauthRoleArn", getProperty(properties, "AWS_UNAUTH_ROLE_ARN"),
                                                "authRoleArn", getProperty(properties, "AWS_AUTH_ROLE_ARN"),
                                                "region", getProperty(properties, "AWS_REGION")),
                                        "kinesis", CollectionUtil.createMap("streamName", getProperty(properties, "GLUANALYTICS_STREAM_NAME"),
                                                "directory", getProperty(properties, "GLUANALYTICS_KINESIS_DIR"))),
                                "geolocation", CollectionUtil.createMap(
                                        "lookupUrl", getProperty(properties, "GEOLOCATION_LOOKUP_URL")),
                               "sharedPreferencesAnalytics",
                                CollectionUtil.createMap("enabled",
                                        getBooleanProperty(properties,
                                                "SHARED_PREFERENCES_ANALYTICS_ENABLED"))),
                        "disabled",
                        CollectionUtil.createMap("gluAnalytics",
                                !getBooleanProperty(properties, "GLUANALYTICS_ENABLED", true))));
    }

    private static Map<String, Object> buildRuntimeConfig(@NonNull Map<Integer, String> data) {
        // Only ids that are both in the table and present in data produce entries, and other ids
        // in data are ignored.
        final Map<String, Object> ret = CollectionUtil.createMap();
        for (DataConversionMap mapping : dataConversionMapping()) {
            final String val = data.get(mapping.dataId);
            if (val != null) {
                final Object value;
                if (mapping.type == String.class) {
                    value = val;
                } else if (mapping.type == Boolean.class) {
                    value = booleanData(val);
                } else if (mapping.type == Long.class) {
                    // A value that is not a whole number, such as "4.5", makes Long.parseLong
                    // throw NumberFormatException.
                    value = Long.parseLong(val);
                } else {
                    // Reached only for a type other than String, Boolean or Long, and the table
                    // below uses only those three.
                    throw new Error("Unsupported DataConversionMap type: " + mapping.type + ".");
                }
                ret.put(mapping.runtimePath, value);
            }
        }
        return ret;
    }

    private static Collection<DataConversionMap> dataConversionMapping() {
        // A new list is built on each call.
        return Arrays.asList(
                new DataConversionMap(AnalyticsData.DEVICE_TIER, "deviceTier", Long.class),
                new DataConversionMap(AnalyticsData.DEVICE_TIER_FALLBACK, "deviceTierFallback", Boolean.class),
                new DataConversionMap(AnalyticsData.USER_ID, "userIdentifier", String.class),
                new DataConversionMap(AnalyticsData.GPU_VENDOR, "gpuDeviceVendor", String.class),
                new DataConversionMap(AnalyticsData.GPU_RENDERER, "gpuDeviceName", String.class),
                new DataConversionMap(AnalyticsData.CPU_CORES_COUNT, "cpuCoreCount", Long.class));
    }

    private static boolean booleanData(String val) {
        final boolean ret;
        // Only the exact strings "1", "true", "0" and "false" are accepted, with case mattering,
        // so "True" throws. The caller has already skipped null values.
        if (TextUtils.equals(val, "1") || TextUtils.equals(val, "true")) {
            ret = true;
        } else if (TextUtils.equals(val, "0") || TextUtils.equals(val, "false")) {
            ret = false;
        } else {
            throw new IllegalArgumentException("Unsupported boolean: " + val + ".");
        }
        return ret;
    }

    private Analytics createAnalytics(
            @NonNull Map<String, Object> config, @Nullable Map<String, Object> runtimeConfig) {
        final Analytics ret;
        // The disabled path builds no implementations, uses the null-returning getters and the
        // no-op bus, passes no runtime config and does not start a session.
        if (ConfigUtil.getBoolean(config, "csdk.disabled.gluAnalytics")) {
            ret = new Analytics(
                    Collections.<IAnalytics>emptyList(),
                    new DummyAnalyticsParametersGetters(),
                    DummyEventBus.INSTANCE,
                    null);
        } else {
            Map<String, Object> fullRuntimeConfig = AnalyticsData.buildDefault(mApplicationContext);
            // The defaults are built first and the caller's runtime config is merged into that
            // same map.
            CollectionUtil.putAll(fullRuntimeConfig, runtimeConfig);

            List<IAnalytics> analyticsImpls = new ArrayList<IAnalytics>();

            // The main implementation is always the first entry in the list.
            IAnalytics gluAnalytics = createGluAnalyticsImpl(config, fullRuntimeConfig);
            analyticsImpls.add(gluAnalytics);

            final boolean sharedAnalyticsEnabled =
                    ConfigUtil.getBoolean(config, "csdk.gluAnalytics.sharedPreferencesAnalytics.enabled");
            if (sharedAnalyticsEnabled) {
                // The file name "glushared" is fixed here and does not follow the
                // sharedPreferencesName setting.
                SharedPreferences prefs = mApplicationContext.getSharedPreferences("glushared", Context.MODE_PRIVATE);
                IAnalytics sharedAnalytics = new SharedPreferencesAnalytics(mApplicationContext, prefs);
                analyticsImpls.add(sharedAnalytics);
            }

            final IAnalyticsParametersGetter dataGetter;
            // Device id, app name and environment are read from the main implementation when it
            // provides them; otherwise the dummy getters return null for all three.
            if (gluAnalytics instanceof IAnalyticsParametersGetter) {
                dataGetter = (IAnalyticsParametersGetter)gluAnalytics;
            } else {
                dataGetter = new DummyAnalyticsParametersGetters();
            }
            final EventBus bus = LocalBroadcastManagerEventBus.isSupported() ?
                    LocalBroadcastManagerEventBus.getInstance(mApplicationContext) :
                    DummyEventBus.INSTANCE;

            ret = new Analytics(analyticsImpls, dataGetter, bus, fullRuntimeConfig);
            // Only the enabled path starts a session.
            ret.startSession();
        }
        return ret;
    }

    private IAnalytics createGluAnalyticsImpl(
            Map<String, Object> config, Map<String, Object> runtimeConfig) {
        // The build flag picks the default stream name and environment below: a development build
        // gives the QA values, and any other build gives the PROD values.
        final boolean devBuild = ConfigUtil.getBoolean(config, "build.development");
        final Map<String, Object> gaConfig = ConfigUtil.getMap(config, "csdk.gluAnalytics");

        final String appName = ConfigUtil.getString(gaConfig, "gluAnalytics.applicationName");
        // On the properties path this fails when GLUANALYTICS_APP_NAME is missing or blank,
        // because getProperty then stores null.
        Common.require(!TextUtils.isEmpty(appName), "GluAnalytics applicationName can't be empty.");

        // Missing cognito values fall back to placeholder strings. The auth role ARN has no
        // placeholder and may stay null.
        final AwsProperties awsProps = new AwsProperties(
                ConfigUtil.getString(gaConfig, "amazonAws.cognito.accountId", "YOUR_AWS_ACCOUNT_ID"),
                ConfigUtil.getString(gaConfig, "amazonAws.cognito.identityPoolId", "YOUR_IDENTITY_POOL_ID"),
                ConfigUtil.getString(gaConfig, "amazonAws.cognito.unauthRoleArn", "YOUR_UNAUTH_ROLE_ARN"),
                ConfigUtil.getString(gaConfig, "amazonAws.cognito.authRoleArn", null),
                ConfigUtil.getString(gaConfig, "amazonAws.cognito.region", "us-east-1"));
        // Only four values are checked here; the auth role ARN is not among them.
        Common.require(!TextUtils.isEmpty(awsProps.accountId) &&
                !TextUtils.isEmpty(awsProps.identityPoolId) &&
                !TextUtils.isEmpty(awsProps.unauthenticatedRoleArn) &&
                !TextUtils.isEmpty(awsProps.region),
                "Some AWS properties are missing");

        final String geoLookup =
                ConfigUtil.getString(gaConfig, "geolocation.lookupUrl", "https://geo.example/geoservice/v1/location");
        final String streamName = ConfigUtil.getString(gaConfig, "amazonAws.kinesis.streamName",
                devBuild ? "glu_mobile_kinesis_qa" : "glu_mobile_kinesis_prod");
        final String sharedPrefsName = ConfigUtil.getString(gaConfig, "gluAnalytics.sharedPreferencesName",
                "glu-analytics");
        final String kinesisDirectory = ConfigUtil.getString(gaConfig, "amazonAws.kinesis.directory",
                "glukinesis");
        final String env = ConfigUtil.getString(gaConfig, "gluAnalytics.environment",
                devBuild ? "QA" : "PROD");
        final String buildTag = ConfigUtil.getString(config, "build.buildTag");

        final URL geoLookupUrl;
        try {
            // A malformed lookup string fails the whole build with IllegalArgumentException, which
            // keeps the parse error as its cause.
            geoLookupUrl = new URL(geoLookup);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Failed to parse geo url", e);
        }

        // The record stream runs on the shared looper and uses the configured directory name under
        // the application context.
        final IRecordStream recordStream = KinesisRecorderStream.create(
                mApplicationContext, sSharedLooper, streamName, awsProps, kinesisDirectory);

        // GluAnalytics gets the merged runtime config and its own preferences file, named by
        // sharedPreferencesName with the default "glu-analytics".
        return new GluAnalytics(
                mApplicationContext,
                sSharedLooper,
                appName,
                env,
                buildTag,
                runtimeConfig,
                geoLookupUrl,
                mApplicationContext.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE),
                recordStream);
    }

    /**
     * Used both when the SDK is disabled and when the main implementation does not supply
     * parameters; every getter returns null.
     */
    private static class DummyAnalyticsParametersGetters implements IAnalyticsParametersGetter {
        @Override
        public String getAnalyticsDeviceIdentifier() {
            return null;
        }

        @Override
        public String getAnalyticsApplicationName() {
            return null;
        }

        @Override
        public String getAnalyticsEnvironment() {
            return null;
        }
    }
}
