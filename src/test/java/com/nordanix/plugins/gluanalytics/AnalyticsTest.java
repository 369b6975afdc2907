/*
 * Tests Analytics end to end. Instances come from UnityAnalyticsFactory, built either from a JSON
 * config or from key/value arrays. Their records land in per-stream files under kinesis/us-east-1
 * in the files dir, one JSON object per line, which awaitRecord polls. A local GeoLookupServer
 * answers IP lookups so geo records can be checked. Every instance is destroyed after the test and
 * the server stopped. The tests cover configuration, event and revenue records, the HMAC-checked
 * device identifier, shared-preferences lifetime counters and local broadcast intents.
 */
package com.nordanix.plugins.gluanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import com.nordanix.plugins.gluanalytics.unity.UnityAnalyticsFactory;
import com.nordanix.plugins.gluanalytics.unity.UnityAnalyticsUtil;
import geoservice.GeoLookupServer;
import host.UnityHost;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private GeoLookupServer geo;
    private Context context;
    /**
     * Every instance built in a test, including those built by hand, so tearDown can destroy them
     * all.
     */
    private final List<Analytics> created = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = UnityHost.start().getApplicationContext();
        // Port 0 takes a free port, and addresses starting with 127. resolve to US.
        geo = new GeoLookupServer(0, new String[] {"127.=US"});
    }

    @After
    public void tearDown() {
        // Each instance is destroyed before the lookup server stops.
        created.forEach(Analytics::destroy);
        geo.stop();
    }

    private Analytics create(boolean sharedPrefsAnalytics) {
        // A development build selects the QA environment, which is why records land in
        // glu_mobile_kinesis_qa.
        Analytics a = new UnityAnalyticsFactory().createAnalytics("{\"build\":{\"development\":true},"
                + "\"csdk\":{\"gluAnalytics\":{\"gluAnalytics\":{\"applicationName\":\"baseball17\"},"
                + "\"geolocation\":{\"lookupUrl\":\"" + geo.getUrl() + "\"},"
                + "\"sharedPreferencesAnalytics\":{\"enabled\":" + sharedPrefsAnalytics + "}}}}", "");
        created.add(a);
        return a;
    }

    /** Waits for a record that Kinesis was handed (the stand-in's stream file) and returns it. */
    private JSONObject awaitRecord(String stream, Predicate<JSONObject> match) throws Exception {
        File file = new File(context.getFilesDir(), "kinesis/us-east-1/" + stream);
        // Polls up to 100 times at 50 ms, about 5 seconds, rereading the whole file each time and
        // idling the main looper in between so work queued there can write records.
        for (int i = 0; i < 100; i++) {
            if (file.exists()) {
                for (String line : Files.readAllLines(file.toPath())) {
                    JSONObject record = new JSONObject(line);
                    if (match.test(record)) {
                        return record;
                    }
                }
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no such record in " + stream);
    }

    private JSONObject awaitRecord(String type, String n) throws Exception {
        // optString returns "" for a missing key, so an empty n matches records that have no n
        // field.
        return awaitRecord("glu_mobile_kinesis_qa",
                r -> r.optString("event_type").equals(type) && r.optString("n").equals(n));
    }

    private static String awaitDeviceId(Analytics a) throws InterruptedException {
        // The identifier is set asynchronously, so this waits up to about 5 seconds while it is
        // empty. It returns whatever is there then, which can still be empty.
        for (int i = 0; i < 100 && a.getAnalyticsDeviceIdentifier().isEmpty(); i++) {
            Thread.sleep(50);
        }
        return a.getAnalyticsDeviceIdentifier();
    }

    @Test
    public void createsFromJsonAndFromKeyValues() throws Exception {
        Analytics json = create(false);
        assertEquals("baseball17", json.getAnalyticsApplicationName());
        assertEquals("QA", json.getAnalyticsEnvironment());

        // Alternating keys and values. The final string array shows up in SESSION_START as v_min
        // and uid.
        Analytics kv = new UnityAnalyticsFactory().createAnalytics(new String[] {"GLUANALYTICS_APP_NAME", "bb17",
                "GLUANALYTICS_ENVIRONMENT", "STAGE", "GLUANALYTICS_STREAM_NAME", "kv_stream",
                "GEOLOCATION_LOOKUP_URL", geo.getUrl()}, false, new int[] {150, 180}, new String[] {"tag9", "user-7"});
        created.add(kv);
        assertEquals("STAGE", kv.getAnalyticsEnvironment());
        JSONObject start = awaitRecord("kv_stream", r -> r.optString("n").equals("SESSION_START"));
        assertEquals("bb17", start.getString("game_name"));
        assertEquals("tag9", start.getString("v_min"));
        assertEquals("user-7", start.getString("uid"));
    }

    @Test
    public void refusesAnEmptyAppNameAndDisabledHasNoServices() throws Exception {
        try {
            // A name of one space counts as empty and is refused.
            new UnityAnalyticsFactory().createAnalytics(new String[] {"GLUANALYTICS_APP_NAME", " "}, false, new int[0], new String[0]);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        Analytics off = new UnityAnalyticsFactory().createAnalytics(new String[] {"GLUANALYTICS_APP_NAME", "bb17",
                "GLUANALYTICS_ENABLED", "false"}, false, new int[0], new String[0]);
        off.logEvent("E", null, null, null, null, null, null);
        off.stopSession();
        assertEquals("", off.getAnalyticsApplicationName());
        assertEquals("", awaitDeviceId(off));
        assertTrue(!new File(context.getFilesDir(), "kinesis").exists());
    }

    @Test
    public void eventsBecomeRecordsFlushedAfterRevenueAndOnStop() throws Exception {
        Analytics a = create(false);
        UnityAnalyticsUtil.logEvent(a, "BOSS", "GAME", "FIGHT", "", "7", "", "{\"hp\":12}");
        // 1.99 USD is stored as 199 in v of the mtu record, so revenue is kept in cents.
        UnityAnalyticsUtil.logInAppPurchaseInUsd(a, 1.99, "gems", "m1", "story", "1", 5, 6, 70, "");
        JSONObject revenue = awaitRecord("glu_mobile_kinesis_qa", r -> r.optString("event_type").equals("mtu"));
        assertEquals(199, revenue.getLong("v"));
        assertEquals("gems", revenue.getJSONObject("json_data").getString("iap_pack"));
        JSONObject boss = awaitRecord("evt", "BOSS");
        // The value string "7" becomes a number, and the JSON data string is parsed into
        // json_data.
        assertEquals(7, boss.getLong("v"));
        assertEquals(12, boss.getJSONObject("json_data").getInt("hp"));
        // The purchase also yields an event with st1 IAP and st2 IAP_SUCCESS.
        assertEquals("IAP_SUCCESS", awaitRecord("glu_mobile_kinesis_qa", r -> r.optString("st1").equals("IAP")).getString("st2"));
        awaitRecord("apa", "");
        awaitRecord("pgr", "");

        a.logEvent("LATE", null, null, null, null, null, null);
        a.stopSession();
        // An event logged just before stopSession is still flushed, and its s field holds the
        // analytics device identifier.
        assertEquals(awaitDeviceId(a), awaitRecord("evt", "LATE").getString("s"));
        awaitRecord("evt", "SESSION_STOP");
    }

    @Test
    public void keepsACheckedDeviceIdAndReplacesATamperedOne() throws Exception {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Rebuilds the check the way Analytics verifies it: HMAC-SHA256 over the id followed by
        // the uppercased ANDROID_ID (nothing when that is null), written as uppercase hex.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("appinstalled".getBytes("UTF-8"), "HmacSHA256"));
        StringBuilder check = new StringBuilder();
        for (byte b : mac.doFinal(("KEPT-ID" + (androidId == null ? "" : androidId.toUpperCase(Locale.ENGLISH))).getBytes("UTF-8"))) {
            check.append(String.format("%02X", b));
        }
        SharedPreferences prefs = context.getSharedPreferences("glu-analytics", Context.MODE_PRIVATE);
        prefs.edit().putString("analyticsDeviceIdentifier", "KEPT-ID")
                .putString("analyticsDeviceIdentifierCheck", check.toString()).commit();
        // With a matching check, the stored id is kept.
        assertEquals("KEPT-ID", awaitDeviceId(create(false)));

        // Changing only the id breaks the check, so the next instance makes a new id and writes a
        // new check.
        prefs.edit().putString("analyticsDeviceIdentifier", "FORGED-ID").commit();
        String replaced = awaitDeviceId(create(false));
        assertNotEquals("FORGED-ID", replaced);
        assertNotEquals("", replaced);
        assertNotEquals(check.toString(), prefs.getString("analyticsDeviceIdentifierCheck", null));
    }

    @Test
    public void geoLookupBecomesAGeoRecord() throws Exception {
        create(false);
        JSONObject record = awaitRecord("geo", "US");
        assertEquals("IP_LOOKUP", record.getString("st1"));
        assertEquals("127.0.0.1", record.getJSONObject("json_data").getString("ip"));
    }

    @Test
    public void sharedPreferencesAnalyticsKeepsLifetimeCounters() throws Exception {
        Analytics a = create(true);
        // 2.5 USD adds 250 to lifetime-value-cents.
        a.trackRevenueInUsd(2.5, null, null, null, null);
        a.stopSession();
        SharedPreferences shared = context.getSharedPreferences("glushared", Context.MODE_PRIVATE);
        long installed = shared.getLong("install-timestamp", 0);
        // install-timestamp is in seconds and must be within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - installed) < 60);
        assertEquals(250, shared.getLong("lifetime-value-cents", 0));
        assertTrue(shared.contains("total-session-duration"));
        // A second instance counts as a second run, while install-timestamp keeps its first value.
        create(true);
        assertEquals(2, shared.getInt("run-count", 0));
        assertEquals(2, shared.getInt("run-count-1", 0));
        assertEquals(installed, shared.getLong("install-timestamp", 0));
    }

    @Test
    public void busIntentsReachLogEventAndTrackRevenue() throws Exception {
        create(false);
        Bundle data = new Bundle();
        data.putString("k", "v");
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        // Intents go through LocalBroadcastManager, which delivers on the main looper, hence the
        // idle below. n, v and a data Bundle become the event's name, value and json_data.
        lbm.sendBroadcast(new Intent("com.nordanix.intent.action.LOG_EVENT").putExtra("n", "BUS").putExtra("v", 5).putExtra("data", data));
        lbm.sendBroadcast(new Intent("com.nordanix.intent.action.TRACK_REVENUE").putExtra("price-usd", 4.99));
        shadowOf(Looper.getMainLooper()).idle();
        // price-usd 4.99 becomes an mtu record with v 499.
        assertEquals(499, awaitRecord("glu_mobile_kinesis_qa", r -> r.optString("event_type").equals("mtu")).getLong("v"));
        JSONObject bus = awaitRecord("evt", "BUS");
        assertEquals(5, bus.getLong("v"));
        assertEquals("v", bus.getJSONObject("json_data").getString("k"));
    }
}
