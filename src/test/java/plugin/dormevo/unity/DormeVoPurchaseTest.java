package plugin.dormevo.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static plugin.dormevo.unity.DormeVoTest.await;
import static plugin.dormevo.unity.DormeVoTest.field;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.android.vending.billing.BillingServiceStandIn;
import com.dormevo.api.ConfigurationBuilder;
import com.dormevo.api.PurchaseId;
import com.dormevo.service.PricingService;

import dormevoserver.ServerStandIn;
import dormevoserver.StartedServices;
import host.UnityHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

/** The purchase jobs: prices from the billing service, the funnel, the server's validation, delivery. */
@RunWith(RobolectricTestRunner.class)
public class DormeVoPurchaseTest {
    ServerStandIn server;
    DormeVo dv;
    Activity activity;
    KeyPair seller;

    @Before
    public void startSession() throws Exception {
        DormeVoTest.reset();
        seller = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        server = ServerStandIn.start(18350, "examples/dormevo-packages.json");
        server.setPublicKey(Base64.getEncoder().encodeToString(seller.getPublic().getEncoded()));
        activity = UnityHost.start();
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        BillingServiceStandIn.install("examples/dormevo-skus.json");
        dv = DormeVo.getInstance();
        dv.startSession("player-1", new ConfigurationBuilder());
        await(() -> server.received().contains(DormeVoTest.START));
    }

    @After
    public void stop() throws Exception {
        DormeVoTest.reset();
        server.stop();
    }

    static String purchase(String orderId, String sku) {
        return "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku + "\",\"purchaseTime\":1765700000000,\"purchaseState\":0}";
    }

    String sign(String data) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(seller.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    long rows(String table) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("com.dormevo.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        return DatabaseUtils.queryNumEntries(db, table);
    }

    String serviceState() throws Exception {
        Object state = field(Class.forName("com.dormevo.PurchaseStateHolder"), "state").get(null);
        return String.valueOf(field(state.getClass(), "serviceState").get(state));
    }

    @Test
    public void slotsGetThePlayStorePrices() throws Exception {
        await(() -> {
            try {
                StartedServices.run();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            return "$4.99".equals(dv.minimalSingleton.getCurrentSession().getLocalizedPrice("gems_550"));
        });
        assertEquals("gems_550", dv.getMinimumSlot("store", "USD", 2000000).getSku());
    }

    @Test
    public void funnelKeepsThePurchaseAndSendsTheReceipt() throws Exception {
        dv.notifyPaymentWallDisplayed("store", "shop-button");
        assertEquals("{\"paymentWallId\":\"server-gems\"}", dv.notifyPurchaseStarted("gems_550", "store").getSignedJson());
        assertEquals(1, rows("purchases"));
        assertEquals("VALIDATE_READY", serviceState());
        dv.notifyPurchaseSucceded("gems_550", "USD", 4990000, purchase("GPA.1", "gems_550"), "c2ln");
        await(() -> server.received().contains("/message/validate validate-google-play-purchase-command"));
        assertTrue(server.last("payment-wall-viewed-event").contains("shop-button"));
        dv.notifyPurchaseStarted("gems_100", "store");
        dv.notifyPurchaseAborted("gems_100");
        assertEquals("PURCHASE_READY", serviceState());
        assertNull(dv.getPurchasedSlot("gems_100"));
    }

    @Test
    public void validatedPurchaseIsCreditedUntilDelivered() throws Exception {
        dv.notifyPurchaseStarted("gems_550", "store");
        String data = purchase("GPA.2", "gems_550");
        dv.notifyPurchaseSucceded("gems_550", "USD", 4990000, data, sign(data));
        await(() -> String.valueOf(server.last("currency-increase-completed-event")).contains("\"balance\":550"));
        await(() -> rows("undelivered") == 1);
        Intent delivered = PricingService.createIntent(activity, "delivery").putExtra("command", "deliveryComplete")
                .putExtra("purchaseId", new PurchaseId("GPA.2"));
        activity.startService(delivered);
        StartedServices.run();
        await(() -> rows("undelivered") == 0);
    }

    @Test
    public void invalidatedPurchaseIsNotCredited() throws Exception {
        dv.notifyPurchaseStarted("gems_550", "store");
        dv.notifyPurchaseSucceded("gems_550", "USD", 4990000, purchase("GPA.3", "gems_550"), sign("something else"));
        await(() -> server.received().contains("/message/validate validate-google-play-purchase-command"));
        await(() -> {
            try {
                return serviceState().equals("PURCHASE_READY");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(0, rows("wallet"));
        assertNull(server.last("currency-increase-completed-event"));
    }
}
