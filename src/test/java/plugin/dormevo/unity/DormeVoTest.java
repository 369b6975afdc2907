package plugin.dormevo.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.vending.billing.BillingServiceStandIn;
import com.dormevo.api.ConfigurationBuilder;

import dormevoserver.ServerStandIn;
import host.UnityHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

/** The jobs of the DormeVo plug-in as the game calls them, the SDK talking to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DormeVoTest {
    /**
     * Entries of received() read as a path, a space and a typeref; this one is the session start
     * every test waits for.
     */
    static final String START = "/message/sessionstart session-start-command";
    ServerStandIn server;
    DormeVo dv;
    Activity activity;

    @Before
    public void startSession() throws Exception {
        // Cleared before starting as well, so singletons left by an earlier test that failed do
        // not carry into this one.
        reset();
        server = ServerStandIn.start(18350, "examples/dormevo-packages.json");
        activity = UnityHost.start();
        // Sent as a sticky broadcast, so a receiver registered later still gets the battery state.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        BillingServiceStandIn.install("examples/dormevo-skus.json");
        dv = DormeVo.getInstance();
        dv.startSession("player-1", new ConfigurationBuilder());
        await(() -> server.received().contains(START));
    }

    @After
    public void stop() throws Exception {
        // Resetting first stops the dispatcher's executor, so its threads do not outlive the test
        // and its server.
        reset();
        server.stop();
    }

    /** The SDK is a set of singletons; each test starts it afresh. */
    static void reset() throws Exception {
        // instance is null when no session was started; then there is no executor to stop.
        Object sdk = field(Class.forName("com.dormevo.SdkContext"), "instance").get(null);
        if (sdk != null) {
            // The running dispatcher's executor is ended with shutdownNow, which also interrupts
            // its queued work, before the singletons are dropped.
            Object dispatcher = sdk.getClass().getField("dispatcher").get(sdk);
            ((ExecutorService) field(Class.forName("com.dormevo.MessageDispatcher"), "executor").get(dispatcher)).shutdownNow();
        }
        // Each entry is a class name and a static field name, split on the space; each of these
        // fields is set to null.
        for (String name : new String[] {"com.dormevo.SdkContext instance", "com.dormevo.api.DormeVo instance",
                "plugin.dormevo.unity.DormeVo sAdapter", "com.dormevo.ClientSettings instance", "com.dormevo.PurchaseStateHolder state"}) {
            field(Class.forName(name.split(" ")[0]), name.split(" ")[1]).set(null, null);
        }
        // startTimeDiffPending is a primitive boolean, so it is set back to false; setting it to
        // null would throw.
        field(Class.forName("com.dormevo.SessionManager"), "startTimeDiffPending").set(null, false);
    }

    static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField finds fields declared on this class only, including private ones;
        // setAccessible lets the test read and write them.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 600 rounds of 50 ms, about 30 seconds; each round first runs the main looper's
        // due tasks so posted callbacks can fire.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a condition met on the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    String payload(String typeref) {
        // String.valueOf turns a missing message into the text null, so the contains checks fail
        // instead of throwing.
        return String.valueOf(server.last(typeref));
    }

    @Test
    public void sessionStartsWithTheDeviceAndStops() throws Exception {
        assertTrue(payload("session-start-command"), payload("session-start-command").contains("\"uiLocale\":\"en_US\""));
        assertTrue(payload("session-start-command").contains("\"billingCountryPrice\":\"$0.99\""));
        dv.stopSession();
        await(() -> server.received().contains("/message/sessionstop session-stop-event"));
    }

    @Test
    public void adListenerGetsTheServersAdsAndSlots() throws Exception {
        final List<SRPaymentWallAdEvent> ads = new ArrayList<>();
        dv.setAdListener(array -> {
            // Locked because the listener and the polling test thread both use ads.
            synchronized (ads) {
                // Each delivery replaces the list, so after the wait it holds the latest array of
                // ad events.
                ads.clear();
                for (SRPaymentWallAdEvent e : array.getAdEventArray()) ads.add(e);
            }
        });
        await(() -> {
            synchronized (ads) {
                return ads.size() == 2;
            }
        });
        assertEquals("SCIREV_ON_PAYMENTWALLAD", ads.get(0).getEventName());
        assertEquals("server-1", ads.get(0).getPaymentWallPackageID());
        SRPaymentWallSlotWrapper[] slots = dv.getPaymentWallSlots("store");
        assertEquals(3, slots.length);
        assertEquals("1200 Gems", slots[2].getTitle());
    }

    @Test
    public void walletKeepsBalancesAndReportsChanges() throws Exception {
        dv.notifyBalance("gems", 40);
        dv.notifyBalanceIncrease("gems", 100, "reward");
        dv.notifyBalanceDecrease("gems", 30, "purchase", "sword");
        dv.notifyBalanceIncrease("gems", 5, "lottery");
        // 40 + 100 - 30 + 5 = 115, the balance the last increase event and the wallet table must
        // both show.
        await(() -> payload("currency-increase-completed-event").contains("\"balance\":115"));
        // The last increase was given the reason lottery; the event is expected to carry GIFT.
        assertTrue(payload("currency-increase-completed-event").contains("\"reason\":\"GIFT\""));
        assertTrue(payload("currency-decrease-completed-event").contains("\"itemName\":\"sword\""));
        // Opens the SDK's own database file read-only to check the stored balance.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("com.dormevo.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT balance FROM wallet WHERE currencyId = ?", new String[] {"gems"})) {
            assertTrue(c.moveToFirst());
            assertEquals(115, c.getLong(0));
        }
    }

    @Test
    public void profilesAndTelemetryReachTheServer() throws Exception {
        // addUserTag is expected to return 1 for the first tag added.
        assertEquals(1, dv.userProfileWrapper.addUserTag("whale"));
        dv.userProfileWrapper.addKochavaAttribution("{\"campaign\":\"spring\"}");
        await(() -> payload("key-value-pair-event").contains("ATTR_KC_CAMPAIGN"));
        dv.characterProfileWrapper.setUserLevel(7);
        dv.sendMessage("tutorial", "done");
        await(() -> payload("key-value-pair-event").contains("tutorial"));
        assertArrayEquals(new String[] {"whale"}, dv.userProfileWrapper.getUserTags());
        assertTrue(server.received().contains("/message/eventdrop tag-added-event"));
        assertTrue(payload("character-attributes-synchronized").contains("LEVEL"));
        assertTrue(server.received().toString(), server.received().size() > 4);
    }

    @Test
    public void messagesWaitInTheQueueWhileTheServerIsDown() throws Exception {
        server.stop();
        dv.userProfileWrapper.addUserTag("offline");
        // Waits a second with the server down before restarting it on the same port.
        Thread.sleep(1000);
        server = ServerStandIn.start(18350, "examples/dormevo-packages.json");
        dv.userProfileWrapper.addUserTag("online");
        // Both tags must arrive, so the one added while the server was down has to be sent after
        // the restart.
        await(() -> server.received().stream().filter(m -> m.endsWith("tag-added-event")).count() == 2);
        // The latest tag event carries the tag in upper case.
        assertTrue(server.last("tag-added-event").contains("ONLINE"));
    }
}
