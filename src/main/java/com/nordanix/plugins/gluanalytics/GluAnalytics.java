/*
 * Collects analytics events from any thread and turns them into JSON records that are saved to a
 * record stream and flushed. Public methods only build or enqueue messages for this Handler's
 * looper, and handleMessage does all session, event and heartbeat work on that looper thread, in
 * the order the messages arrived. On an app start it first resolves a device identifier, either
 * cached in shared preferences under an HMAC checksum tied to the Android ID or chosen from the
 * advertising ID, the Android ID or a random UUID. Each record is opened with caller fields and
 * finished with the device id, the user id and fixed per-type fields built once in the
 * constructor. While a session runs, a self-rescheduling heartbeat logs a "pgr" record every 30
 * seconds until stopSession cancels it.
 */
package com.nordanix.plugins.gluanalytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amazonaws.util.IOUtils;
import com.nordanix.plugins.gluanalytics.util.CollectionUtil;
import com.nordanix.plugins.gluanalytics.util.Common;
import com.nordanix.plugins.gluanalytics.util.ConfigUtil;
import com.nordanix.plugins.gluanalytics.util.Conversion;
import com.nordanix.plugins.gluanalytics.util.Crypto;
import com.nordanix.plugins.gluanalytics.util.log.YLogger;
import com.nordanix.plugins.gluanalytics.util.log.YLoggerFactory;
import com.nordanix.plugins.gluanalytics.util.log.YLoggers;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.ShortBufferException;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Main implementation of <code>IAnalytics</code>. The default client catches analytics
 * events, initializes an analytics session, and queues analytics event records to send.
 */
public class GluAnalytics extends Handler implements IAnalytics, IUserIdentifierSetter,
        IAnalyticsParametersGetter {
    /**
     * Message codes posted to this handler; handleMessage compares msg.what against each one and
     * logs an error for any other value.
     */
    private static final int MESSAGE_START_SESSION = 10;
    private static final int MESSAGE_STOP_SESSION = 20;
    private static final int MESSAGE_LOG_EVT_EVENT = 30;
    private static final int MESSAGE_LOG_MTU_EVENT = 40;
    private static final int MESSAGE_HEARTBEAT = 60;

    /**
     * arg1 values for MESSAGE_START_SESSION; handleMessage treats anything other than
     * ARG1_APP_START as a resume.
     */
    private static final int ARG1_APP_START = 10;
    private static final int ARG1_APP_RESUME = 20;

    /**
     * The id and its checksum are written together, and the cached id is ignored unless both are
     * present and the checksum verifies.
     */
    private static final String DEVICE_ID_KEY = "analyticsDeviceIdentifier";
    private static final String DEVICE_ID_CHECKSUM_KEY = "analyticsDeviceIdentifierCheck";
    /**
     * CRYPTO_CHECKSUM_KEY is the HMAC key string; APP_INSTALLED_KEY names the boolean preference
     * set after the first "apa" record.
     */
    private static final String CRYPTO_CHECKSUM_KEY = "appinstalled";
    private static final String APP_INSTALLED_KEY = "appinstalled";

    /**
     * Delay before the next heartbeat; each heartbeat schedules the following one.
     */
    private static final long HEARTBEAT_PERIOD_MS = 30000; // 30s

    private final YLogger mLog = YLoggerFactory.getLogger(getClass());
    private final Context mApplicationContext;
    private final URL mGeoLookUpUrl;
    /**
     * Written on the looper thread while handling an app start and read from any thread by
     * getAnalyticsDeviceIdentifier; null until the first app start is handled.
     */
    private final AtomicReference<String> mDeviceId;
    /**
     * Maps an event type to a flat array of alternating field names and values that endJsonEvent
     * appends to every record of that type.
     */
    private final Map<String, String[]> mExtraFields;
    /**
     * Device fields computed once from the runtime config; doStartSession copies and extends them
     * for each "cpu" record.
     */
    private final Map<String, Object> mPartialCpuData;
    private final SharedPreferences mSharedPrefs;
    private final IRecordStream mRecordStream;
    private final String mAppName;
    private final String mEnvironment;
    /**
     * Starts from the "userIdentifier" config entry; endJsonEvent reads the current value when
     * each record is finished.
     */
    private final AtomicReference<String> mUserId;

    /**
     * Set only while handling an app start and reused by later resumes; a resume handled before
     * any app start sees null here.
     */
    private String mAndroidId;
    private String mGoogleAdvertisingId;
    private Boolean mAdTrackingLimited;

    /**
     * Construct the analytics and initialize the processing task.
     * 
     * @param context
     *            the context
     * @param looper
     *            the looper that handles the analytics messages
     * @param runtimeConfig
     *            the runtime configuration
     * @param sharedPrefs
     *            preferences
     * @param appName
     *            the application name
     * @param environment
     *            the environment
     * @param buildTag
     *            the engine build tag
     * @param geoLookUp
     *            the lookup url
     * @param recordStream
     *            the buffer
     */
    @SuppressWarnings("hiding")
    public GluAnalytics(Context context, Looper looper, String appName, String environment,
            String buildTag, Map<String, Object> runtimeConfig, URL geoLookUp,
            SharedPreferences sharedPrefs, IRecordStream recordStream) {

        // Binding to the given looper means every handleMessage call runs on that looper's thread.
        super(looper);
        YLoggers.ctor(mLog, context, looper, appName, environment, buildTag, runtimeConfig,
                geoLookUp, sharedPrefs, recordStream);

        mApplicationContext = context.getApplicationContext();
        mGeoLookUpUrl = geoLookUp;
        mDeviceId = new AtomicReference<String>();
        // Config values are read into these tables once, so later edits to runtimeConfig do not
        // reach records.
        mExtraFields = buildExtraFields(appName, environment, buildTag, runtimeConfig);
        mPartialCpuData = buildPartialCpuData(runtimeConfig);
        mSharedPrefs = sharedPrefs;
        mRecordStream = recordStream;
        mAppName = appName;
        mEnvironment = environment;
        mUserId = new AtomicReference<String>(ConfigUtil.getString(runtimeConfig,
                "userIdentifier"));
    }

    /**
     * Set up the analytics session. This method should get called every time the analytics object
     * instantiates and when the application resumes
     * 
     * @param appStart
     *            indicates whether the session represents the start of the application or the
     *            resume from a background state
     */
    @Override
    public void startSession(boolean appStart) {
        YLoggers.method(mLog, appStart);
        // Only enqueues. For example, startSession(true) posts what 10 with arg1 10, while
        // startSession(false) posts arg1 20, which skips device id resolution.
        sendMessage(obtainMessage(MESSAGE_START_SESSION, appStart ? ARG1_APP_START
                : ARG1_APP_RESUME, 0));
    }

    /**
     * Indicates that the analytics session is ending. This method should be called when
     * the application is minimized or otherwise put in a background state.
     */
    @Override
    public void stopSession() {
        YLoggers.method(mLog);
        // The SESSION_STOP record, heartbeat cancellation and flush run later on the looper, after
        // any messages already queued.
        sendEmptyMessage(MESSAGE_STOP_SESSION);
    }

    /**
     * Log an analytics event using the given type and payload.
     * 
     * @param n
     *            value for the "n" field
     * @param st1
     *            value for the "st1" field
     * @param st2
     *            value for the "st2" field
     * @param st3
     *            value for the "st3" field
     * @param v
     *            value for the "v" field
     * @param l
     *            value for the "l" field
     * @param jsonData
     *            map of base types to contextual data
     */
    @Override
    public void logEvent(String n, String st1, String st2, String st3, Long v, Long l,
            Map<String, ?> jsonData) {

        try {
            // The object is opened and filled on the calling thread, so ts is the call time; it
            // stays open until doLogEvent finishes it on the looper.
            final JSONStringer json = new JSONStringer().object();
            beginJsonEvent(json, "evt", n, st1, st2, st3, v, l, jsonData);
            sendMessage(obtainMessage(MESSAGE_LOG_EVT_EVENT, json));
        } catch (JSONException e) {
            throw Common.propagate(e);
        }
    }

    /**
     * Logs an "mtu" record with no n or l, whose v holds Conversion.usdToCents(usd); handleMessage
     * flushes right after saving it.
     */
    @Override
    public void trackRevenueInUsd(double usd, String st1, String st2, String st3,
            Map<String, ?> jsonData) {

        try {
            final long usdCents = Conversion.usdToCents(usd);
            final JSONStringer json = new JSONStringer().object();
            beginJsonEvent(json, "mtu", null, st1, st2, st3, usdCents, null, jsonData);
            sendMessage(obtainMessage(MESSAGE_LOG_MTU_EVENT, json));
        } catch (JSONException e) {
            throw Common.propagate(e);
        }
    }

    @Override
    public void setUserIdentifier(String userIdentifier) {
        YLoggers.method(mLog, userIdentifier);
        // uid is added when a record is finished on the looper, so queued events not yet handled
        // also pick up this value.
        mUserId.set(userIdentifier);
    }

    @Override
    public String getAnalyticsDeviceIdentifier() {
        // Null until the first app-start message has been handled.
        return mDeviceId.get();
    }

    @Override
    public String getAnalyticsApplicationName() {
        return mAppName;
    }

    @Override
    public String getAnalyticsEnvironment() {
        return mEnvironment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MESSAGE_START_SESSION) {
            final boolean appStart = (msg.arg1 == ARG1_APP_START);

            if (appStart) {
                // When no advertising info comes back, the earlier advertising id and opt-out
                // values are kept unchanged.
                final AnalyticsData.AdvertisingIdInfo adInfo = AnalyticsData
                        .getAdvertisingIdInfo(mApplicationContext);
                if (adInfo != null) {
                    mGoogleAdvertisingId = upperCase(adInfo.advertisingId);
                    mAdTrackingLimited = adInfo.adTrackingLimited;
                }
                mAndroidId = upperCase(AnalyticsData.getAndroidId(mApplicationContext));
                // A fresh UUID is offered each time but is used only when no valid cached id,
                // advertising id or Android ID exists.
                final DeviceIdInfo deviceIdInfo = getDeviceId(mSharedPrefs, mGoogleAdvertisingId,
                        mAndroidId, UUID.randomUUID().toString());
                mLog.i("DEVICE", "ID", null, "v", deviceIdInfo.deviceId, "source",
                        deviceIdInfo.source);
                mDeviceId.set(deviceIdInfo.deviceId);
            }

            // Runs after mDeviceId is set because every start record reads it for its "s" field;
            // heartbeat then logs the first "pgr" at once and schedules the next.
            doStartSession(appStart);
            heartbeat();
        } else if (msg.what == MESSAGE_STOP_SESSION) {
            doStopSession();
            // Flushes right away so the stop record does not wait for another heartbeat.
            flushNow();
        } else if (msg.what == MESSAGE_LOG_EVT_EVENT) {
            doLogEvent("evt", (JSONStringer) msg.obj);
        } else if (msg.what == MESSAGE_LOG_MTU_EVENT) {
            doLogEvent("mtu", (JSONStringer) msg.obj);
            // Revenue records are flushed immediately rather than at the next heartbeat.
            flushNow();
        } else if (msg.what == MESSAGE_HEARTBEAT) {
            heartbeat();
        } else {
            mLog.e("ASYNC", "MESSAGE", "ERROR", "m", "Unknown message", "v", msg.what);
        }
    }

    /**
     * Turns a map such as {"env":"prod"} into ["env","prod"]; pair order follows the map's
     * iteration order.
     */
    private static String[] flatten(Map<String, String> map) {
        final String[] ret = new String[map.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> kv : map.entrySet()) {
            ret[i++] = kv.getKey();
            ret[i++] = kv.getValue();
        }
        return ret;
    }

    /**
     * Locale.ENGLISH keeps the case mapping the same whatever the device locale, so stored and
     * computed ids compare equal.
     */
    private static String upperCase(String s) {
        return (s != null) ? s.toUpperCase(Locale.ENGLISH) : null;
    }

    /**
     * A verified cached id wins; otherwise the first non-empty of advertising id, Android ID and
     * "UUID-" plus the default is stored. For example, with no valid cache, an empty advertising
     * id and Android ID "ABC123", the result is "ABC123" with source "androidID".
     */
    private static DeviceIdInfo getDeviceId(SharedPreferences sharedPrefs,
            String googleAdvertisingId, String androidId, String defaultDeviceId) {

        final String cachedDeviceId = readAnalyticsDeviceIdentifier(sharedPrefs, androidId);
        if (!isEmptyDeviceId(cachedDeviceId)) {
            return new DeviceIdInfo(upperCase(cachedDeviceId), "sharedPreferences");
        }

        String newDeviceId;
        String source;

        if (!isEmptyDeviceId(googleAdvertisingId)) {
            newDeviceId = googleAdvertisingId;
            source = "googleAdvertisingID";
        } else if (!isEmptyDeviceId(androidId)) {
            newDeviceId = androidId;
            source = "androidID";
        } else if (!isEmptyDeviceId(defaultDeviceId)) {
            newDeviceId = "UUID-" + defaultDeviceId;
            source = "uuid";
        } else {
            // With no usable source the stored id and checksum are removed and the device id
            // becomes null.
            newDeviceId = null;
            source = "none";
        }

        final String newDeviceIdUpperCased = upperCase(newDeviceId);
        writeAnalyticsDeviceIdentifier(sharedPrefs, newDeviceIdUpperCased, androidId);

        return new DeviceIdInfo(newDeviceIdUpperCased, source);
    }

    private static boolean isEmptyDeviceId(String deviceId) {
        // Strips every '-' and '0' and calls the id empty if nothing remains; "0A-0" leaves "A"
        // and counts as present, while null counts as empty.
        return (deviceId == null) || (deviceId.replaceAll("[\\-0]", "").length() == 0);
    }

    private static String readAnalyticsDeviceIdentifier(SharedPreferences sharedPrefs,
            String androidId) {

        final String sharedPref = sharedPrefs.getString(DEVICE_ID_KEY, null);
        final String sharedPrefCheck = sharedPrefs.getString(DEVICE_ID_CHECKSUM_KEY, null);

        if ((sharedPref != null) && (sharedPrefCheck != null)) {
            // The checksum covers the Android ID too, so when the Android ID changes the check
            // fails, null is returned and getDeviceId picks and stores a new id.
            final String valueToBeHashed = sharedPref + ((androidId == null) ? "" : androidId);
            final String calculatedCheck = hmacSHA256(valueToBeHashed, CRYPTO_CHECKSUM_KEY);

            // Compared ignoring case because hmacSHA256 upper-cases its output.
            if (!calculatedCheck.equalsIgnoreCase(sharedPrefCheck)) {
                return null;
            }
        } else {
            return null;
        }

        return sharedPref;
    }

    private static void writeAnalyticsDeviceIdentifier(SharedPreferences sharedPrefs,
            String deviceId, String androidId) {

        final SharedPreferences.Editor edit = sharedPrefs.edit();
        if (deviceId == null) {
            edit.remove(DEVICE_ID_KEY).remove(DEVICE_ID_CHECKSUM_KEY);
        } else {
            final String valueToBeHashed = deviceId + ((androidId == null) ? "" : androidId);
            final String check = hmacSHA256(valueToBeHashed, CRYPTO_CHECKSUM_KEY);
            edit.putString(DEVICE_ID_KEY, deviceId).putString(DEVICE_ID_CHECKSUM_KEY, check);
        }

        // apply saves in the background, so the write does not block the looper thread.
        edit.apply();
    }

    /**
     * Computes a 32-byte HMAC-SHA256 into resultBytes and returns its upper-cased printed form;
     * crypto failures are rethrown through Common.propagate.
     */
    private static String hmacSHA256(String data, String key) {
        final byte[] keyBytes = key.getBytes(Charset.forName("UTF-8"));
        final byte[] dataBytes = data.getBytes(Charset.forName("UTF-8"));
        final byte[] resultBytes = new byte[32];

        try {
            Crypto.hmacSHA256(dataBytes, 0, dataBytes.length, keyBytes, resultBytes, 0);
        } catch (InvalidKeyException | NoSuchAlgorithmException | ShortBufferException e) {
            throw Common.propagate(e);
        }
        return upperCase(Common.printBytes(resultBytes, 0, 32));
    }

    /**
     * Builds the per-type field table that endJsonEvent appends, with empty values left out by
     * putIfNotEmpty.
     */
    private static Map<String, String[]> buildExtraFields(String appName, String environment,
            String buildTag, Map<String, Object> runtimeConfig) {

        // Put fields that belong in all events in a map
        final Map<String, String> allEvents = CollectionUtil.createMap();
        CollectionUtil.putIfNotEmpty(allEvents, "kt_v",
                ConfigUtil.getString(runtimeConfig, "sdkVersion"));
        CollectionUtil.putIfNotEmpty(allEvents, "v_maj",
                ConfigUtil.getString(runtimeConfig, "applicationVersion"));
        CollectionUtil.putIfNotEmpty(allEvents, "v_min", buildTag);
        CollectionUtil.putIfNotEmpty(allEvents, "v_rev",
                ConfigUtil.getString(runtimeConfig, "applicationVersionCode"));
        CollectionUtil.putIfNotEmpty(allEvents, "game_name", appName);
        CollectionUtil.putIfNotEmpty(allEvents, "env", environment);

        // Convert the table inside-out; event-name keyed to field values
        final Map<String, String[]> ret = CollectionUtil.createMap();
        // These five types share one array instance holding only the common fields.
        final String[] noExtras = new String[] { "apa", "evt", "geo", "mtu", "pgr" };
        final String[] allEventExtras = flatten(allEvents);
        for (String type : noExtras) {
            ret.put(type, allEventExtras);
        }

        // Add CPU-specific fields
        final Map<String, String> cpu = CollectionUtil.shallowClone(allEvents);
        CollectionUtil.putIfNotEmpty(cpu, "os",
                ConfigUtil.getString(runtimeConfig, "osVersion"));
        CollectionUtil.putIfNotEmpty(cpu, "d",
                ConfigUtil.getString(runtimeConfig, "deviceModel"));
        CollectionUtil.putIfNotEmpty(cpu, "m",
                ConfigUtil.getString(runtimeConfig, "deviceManufacturer"));
        CollectionUtil.putIfNotEmpty(cpu, "c",
                ConfigUtil.getString(runtimeConfig, "carrierName"));
        ret.put("cpu", flatten(cpu));

        return ret;
    }

    /**
     * Collects the device fields that go into each "cpu" record's json_data.
     */
    private static Map<String, Object> buildPartialCpuData(Map<String, Object> runtimeConfig) {
        final Map<String, Object> ret = CollectionUtil.createMap();

        // Core data
        CollectionUtil.putIfNotEmpty(ret, "p", ConfigUtil.getString(runtimeConfig, "deviceName"));

        // Tier data
        final Long deviceTier = ConfigUtil.getNullableLong(runtimeConfig, "deviceTier", null);
        if (deviceTier != null) {
            ret.put("tier", deviceTier);

            // "tierfb" and the GPU and core details are written only when a tier exists and the
            // fallback flag is set.
            if (ConfigUtil.getBoolean(runtimeConfig, "deviceTierFallback")) {
                ret.put("tierfb", 1);

                // Hardware details are only included when the tier is a fallback
                CollectionUtil.putIfNotEmpty(ret, "gpuv",
                        ConfigUtil.getString(runtimeConfig, "gpuDeviceVendor"));
                CollectionUtil.putIfNotEmpty(ret, "gpur",
                        ConfigUtil.getString(runtimeConfig, "gpuDeviceName"));
                CollectionUtil.putIfNotNull(ret, "cores",
                        ConfigUtil.getNullableLong(runtimeConfig, "cpuCoreCount", null));
            }
        }

        // Locale data
        CollectionUtil.putIfNotEmpty(ret, "ln",
                ConfigUtil.getString(runtimeConfig, "localeLanguageCode"));

        return ret;
    }

    /**
     * Fields for SESSION_START json_data; opt_out appears only when limited tracking is true, and
     * null leaves it out.
     */
    private static Map<String, Object> buildSessionStartData(String androidId,
            String googleAdvertisingId, Boolean adTrackingLimited) {

        final Map<String, Object> ret = CollectionUtil.createMap();

        CollectionUtil.putIfNotEmpty(ret, "idfa", googleAdvertisingId);
        CollectionUtil.putIfNotEmpty(ret, "android_id", androidId);
        if ((adTrackingLimited != null) && adTrackingLimited) {
            ret.put("opt_out", 1);
        }

        return ret;
    }

    /**
     * On app start it logs, in order, a one-time "apa", a "cpu", APP_START, then starts the geo
     * lookup; SESSION_START is logged on both start and resume.
     */
    private void doStartSession(boolean appStart) {
        if (appStart) {
            boolean appInstalled = false;
            // A value stored under this key with another type makes getBoolean throw; that is
            // logged and treated as not installed, so "apa" is logged and the key is rewritten as
            // a boolean.
            try {
                appInstalled = mSharedPrefs.getBoolean(APP_INSTALLED_KEY, false);
            } catch (RuntimeException e) {
                YLoggers.error(mLog, e, "LIFECYCLE", "INIT", "m", "bad-boolean-property", "k",
                        APP_INSTALLED_KEY);
            }
            if (!appInstalled) {
                doLogEvent("apa", null, null, null, null, null, null, null);
                mSharedPrefs.edit().putBoolean(APP_INSTALLED_KEY, true).apply();
            }

            // Copied so the advertising and Android ids are not added to the shared
            // mPartialCpuData.
            final Map<String, Object> deviceData = CollectionUtil.shallowClone(mPartialCpuData);
            CollectionUtil.putIfNotEmpty(deviceData, "idfa", mGoogleAdvertisingId);
            CollectionUtil.putIfNotEmpty(deviceData, "android_id", mAndroidId);
            doLogEvent("cpu", null, null, null, null, null, null, deviceData);
            doLogEvent("evt", "APP_START", "APP", "APP_START", null, null, null, null);

            // Runs on its own thread so the network request never blocks the looper.
            logGeoInfoAsync(mGeoLookUpUrl);
        }

        final Map<String, Object> startSessionData = buildSessionStartData(mAndroidId,
                mGoogleAdvertisingId, mAdTrackingLimited);
        doLogEvent("evt", "SESSION_START", "APP", "SESSION_START", null, null, null,
                startSessionData);
    }

    private void doStopSession() {
        doLogEvent("evt", "SESSION_STOP", "APP", "SESSION_STOP", null, null, null, null);
        // Stops the heartbeat loop until the next startSession posts another start.
        removeMessages(MESSAGE_HEARTBEAT);
    }

    private void beginJsonEvent(JSONStringer json, String eventType, String n, String st1,
            String st2, String st3, Long v, Long l, Map<String, ?> jsonData) throws JSONException {

        // Seconds since the epoch, not milliseconds.
        final long ts = System.currentTimeMillis() / 1000;
        json.key("ts").value(ts);
        CollectionUtil.putIfNotEmpty(json, "event_type", eventType);
        CollectionUtil.putIfNotEmpty(json, "n", n);
        CollectionUtil.putIfNotEmpty(json, "st1", st1);
        CollectionUtil.putIfNotEmpty(json, "st2", st2);
        CollectionUtil.putIfNotEmpty(json, "st3", st3);
        CollectionUtil.putIfNotNull(json, "v", v);
        CollectionUtil.putIfNotNull(json, "l", l);

        if ((jsonData != null) && !CollectionUtil.isEmpty(jsonData)) {
            json.key("json_data");
            CollectionUtil.writeSanitizedMap(json, jsonData);
        }
    }

    /**
     * Runs on the looper when the record is handled, so "s" and "uid" reflect the state at that
     * time rather than at the call.
     */
    private void endJsonEvent(String eventType, JSONStringer json) throws JSONException {
        CollectionUtil.putIfNotEmpty(json, "s", getAnalyticsDeviceIdentifier());
        CollectionUtil.putIfNotEmpty(json, "uid", mUserId.get());

        final String[] extra = mExtraFields.get(eventType);
        // Walks the flat array two at a time, writing each name and its value.
        for (int i = 0, n = extra.length; i < n; i += 2) {
            json.key(extra[i]).value(extra[i + 1]);
        }
    }

    /**
     * Closes the object opened in beginJsonEvent and hands the finished string to the record
     * stream; JSON failures are rethrown as unchecked.
     */
    private void doLogEvent(String eventType, JSONStringer json) {
        final String jsonString;
        try {
            endJsonEvent(eventType, json);
            jsonString = json.endObject().toString();
        } catch (JSONException e) {
            throw Common.propagate(e);
        }
        mRecordStream.saveRecord(jsonString);
    }

    /**
     * Builds a whole record in one step, for events that start on the looper thread itself.
     */
    private void doLogEvent(String eventType, String n, String st1, String st2, String st3,
            Long v, Long l, Map<String, ?> jsonData) {
        try {
            final JSONStringer json = new JSONStringer().object();
            beginJsonEvent(json, eventType, n, st1, st2, st3, v, l, jsonData);
            doLogEvent(eventType, json);
        } catch (JSONException e) {
            throw Common.propagate(e);
        }
    }

    /**
     * Fetches the lookup URL and logs the parsed JSON response as a "geo" record, with request and
     * response times in milliseconds added; any failure is logged and no record is written.
     */
    private void logGeoInfoAsync(final URL url) {
        new Thread() {
            @Override
            public void run() {
                YLoggers.beginAsync(mLog, "GEO_LOOKUP", "url", url);
                try {
                    final long geoEventReqTime = System.currentTimeMillis();
                    final HttpURLConnection urlConnection = (HttpURLConnection) url
                            .openConnection();

                    final String response;
                    final long geoEventRespTime;
                    InputStream in = null;
                    try {
                        in = new BufferedInputStream(urlConnection.getInputStream());
                        response = IOUtils.toString(in);
                        geoEventRespTime = System.currentTimeMillis();
                    }

                    finally {
                        if (in != null) {
                            in.close();
                        }
                        urlConnection.disconnect();
                    }

                    YLoggers.endAsync(mLog, "GEO_LOOKUP", "url", url);
                    // The response's "country" value becomes n, so a non-string country fails the
                    // cast and is handled by the catch below.
                    final Map<String, Object> geoEventData = CollectionUtil.parseJsonObject(
                            response);
                    geoEventData.put("req_ts", geoEventReqTime);
                    geoEventData.put("resp_ts", geoEventRespTime);
                    doLogEvent("geo", (String) geoEventData.get("country"), "IP_LOOKUP", null,
                            null, null, null, geoEventData);
                    flushNow();
                } catch (JSONException | IOException | RuntimeException e) {
                    YLoggers.failAsync(mLog, e, "GEO_LOOKUP", "url", url);
                }
            }
        }.start();
    }

    /**
     * Removing any pending heartbeat first keeps at most one queued, even if a session starts
     * twice.
     */
    private void scheduleHeartbeat() {
        removeMessages(MESSAGE_HEARTBEAT);
        sendEmptyMessageDelayed(MESSAGE_HEARTBEAT, HEARTBEAT_PERIOD_MS);
    }

    /**
     * Logs a "pgr" record, schedules the next heartbeat in 30 seconds, then flushes.
     */
    private void heartbeat() {
        doLogEvent("pgr", null, null, null, null, null, null, null);
        scheduleHeartbeat();
        flushNow();
    }

    private void flushNow() {
        mRecordStream.flush();
    }

    /**
     * Carries the chosen device id and a label for where it came from, used for the DEVICE log
     * entry.
     */
    private static class DeviceIdInfo {
        public DeviceIdInfo(String deviceId, String source) {
            this.deviceId = deviceId;
            this.source = source;
        }

        public final String deviceId;

        public final String source;
    }
}
