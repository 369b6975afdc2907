/*
 * Runs the Google Play billing plug-in against a local billing service loaded from a catalog, with
 * a fresh RSA key pair whose public half the plug-in uses to check purchase signatures.
 * requestPurchase makes the plug-in start a helper activity. The test then builds that activity
 * and delivers the store's answer to its onActivityResult, and the outcome reaches Unity as a line
 * awaited through the UnityMessages rule. The store signs receipts with whichever private key
 * sellForTest was given, so only sales signed with the game's key are accepted. setUp waits for
 * Connected, so every test starts with a connected plug-in.
 */
package com.nordanix.plugins.ainapppurchase.googlev3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.util.Base64;
import com.android.vending.billing.BillingServiceStandIn;
import com.nordanix.plugins.UnityMessages;
import com.nordanix.plugins.ainapppurchase.InAppPurchaseType;
import com.nordanix.plugins.ainapppurchase.unity.UnityAInAppPurchase;
import com.nordanix.plugins.ainapppurchase.unity.UnityAInAppPurchaseFactory;
import com.nordanix.plugins.ainapppurchase.util.OnActivityResultHelperActivity;
import com.unity3d.player.UnityPlayer;
import host.UnityHost;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleIAPTest {
    @Rule
    public UnityMessages unity = new UnityMessages();

    private BillingServiceStandIn store;
    private KeyPair game;
    private UnityAInAppPurchase iap;

    @Before
    public void start() throws Exception {
        UnityHost.start();
        store = BillingServiceStandIn.install("examples/iap-play-store.json");
        game = keyPair();
        // The first test shows the effect of these arguments: no_ads comes out managed,
        // vip_monthly a subscription, and gems_100, named in neither, unmanaged.
        iap = new UnityAInAppPurchaseFactory("IAP").createGoogleIAP(base64(game.getPublic().getEncoded()), "no_ads", "vip_monthly|vip_yearly");
        unity.await("IAP OnInAppPurchaseConnected");
    }

    @Test
    public void storeItemsReachUnityWithTheirTypesAndPrices() {
        iap.queryStoreItems("gems_100|no_ads|vip_monthly|gold_pass");
        // The SKUs come back in the order asked, gold_pass included, even though getItem has no
        // details for it.
        assertEquals("gems_100|no_ads|vip_monthly|gold_pass", unity.await("IAP OnInAppPurchaseQueryStoreItemsSuccessful"));
        assertEquals(InAppPurchaseType.INAPPPURCHASE_UNMANAGED, iap.getItem("gems_100").type);
        assertEquals(InAppPurchaseType.INAPPPURCHASE_MANAGED, iap.getItem("no_ads").type);
        assertEquals(InAppPurchaseType.SUBSCRIPTION, iap.getItem("vip_monthly").type);
        assertEquals(4.99, iap.getItem("vip_monthly").priceAmount, 1e-9);
        assertEquals("USD", iap.getItem("vip_monthly").currencyCode);
        assertNull(iap.getItem("gold_pass"));
    }

    @Test
    public void anUnpaidStoreGivesNoBuyIntentSoThePurchaseFails() {
        iap.requestPurchase("gems_100", 2, "order-1");
        // The store's failure text leads the message, and since no activity is started nothing
        // waits for a buy screen.
        assertEquals("getBuyIntent() Failed: 3:Billing Unavailable||gems_100|0", unity.await("IAP OnInAppPurchasePurchaseFailed"));
        assertNull(shadowOf(UnityPlayer.currentActivity).getNextStartedActivity());
    }

    @Test
    public void aSignedPurchaseThroughTheHelperActivityIsSuccessfulAndConfirmConsumesIt() throws Exception {
        // Sales are signed with the game's private key, which matches the public key the plug-in
        // was given.
        store.sellForTest(game.getPrivate());
        iap.requestPurchase("gems_100", 2, "order-1");
        purchase(0);
        String[] receipt = unity.await("IAP OnInAppPurchasePurchaseSuccessful").split("\\|");
        assertEquals("gems_100", receipt[1]);
        assertEquals("order-1", receipt[2]);
        assertEquals("2", receipt[5]);
        // Field 2 echoes the order id passed to requestPurchase and field 5 the quantity. Field 6
        // is 0 for this consumable, against 1 for the managed item in a later test.
        assertEquals("0", receipt[6]);
        iap.confirm(receipt[0], "gems_100", 2);
        // Confirming a consumable makes the plug-in consume it off the test thread, so the store's
        // owned set is polled until it is empty.
        UnityMessages.poll(() -> store.owned().isEmpty() ? true : null);
    }

    @Test
    public void aTokenLeftInTheUnconsumedTableIsConsumedAtTheNextStart() throws Exception {
        store.sellForTest(game.getPrivate());
        iap.requestPurchase("gems_100", 2, "order-7");
        purchase(0);
        String token = unity.await("IAP OnInAppPurchasePurchaseSuccessful").split("\\|")[0];
        // the game stopped after confirm stored the token and before the Play Store consumed it
        iap.destroy();
        ContentValues row = new ContentValues();
        row.put("token", token);
        AInAppPurchaseOpenHelper db = new AInAppPurchaseOpenHelper(UnityPlayer.currentActivity);
        db.getWritableDatabase().insert("unconsumed", null, row);
        db.close();
        // A new plug-in reads the table at start and consumes the token without any confirm call.
        new UnityAInAppPurchaseFactory("IAP").createGoogleIAP(base64(game.getPublic().getEncoded()), "no_ads", "");
        UnityMessages.poll(() -> store.owned().isEmpty() ? true : null);
    }

    @Test
    public void managedItemsStayOwnedAndOwnedItemsReachUnity() throws Exception {
        store.sellForTest(game.getPrivate());
        iap.requestPurchase("no_ads", 1, "order-2");
        purchase(0);
        String token = unity.await("IAP OnInAppPurchasePurchaseSuccessful").split("\\|")[0];
        // Confirming a managed item leaves it owned.
        iap.confirm(token, "no_ads", 1);
        // a pending purchase is owned too, but its receipt is refused: it goes to the errors, the others reach Unity
        iap.requestPurchase("gems_100", 2, "order-8");
        purchase(4);
        unity.await("IAP OnInAppPurchasePurchaseFailed");
        iap.queryOwnedItems();
        // Only the confirmed no_ads purchase appears, with its token, its SKU, quantity 1 and
        // field 6 of 1.
        String[] owned = unity.await("IAP OnInAppPurchaseQueryOwnedItemsSuccessful").split("\\|");
        assertEquals(token, owned[0]);
        assertEquals("no_ads", owned[1]);
        assertEquals("1", owned[5]);
        assertEquals("1", owned[6]);
        // There is a single owned-items message, so the refused purchase did not get one of its
        // own.
        assertEquals(1, unity.count("IAP OnInAppPurchaseQueryOwnedItemsSuccessful"));
    }

    @Test
    public void onlyAPurchasedResultSignedWithTheGamesKeyIsSuccessful() throws Exception {
        store.sellForTest(game.getPrivate());
        iap.requestPurchase("gems_100", 2, "order-3");
        purchase(1);
        // A result with any state other than 0 is refused, and the message names the state.
        assertEquals("Unsupported purchase state 1||gems_100|0", unity.await("IAP OnInAppPurchasePurchaseFailed"));

        iap.requestPurchase("gems_100", 2, "order-4");
        // A canceled result from the buy screen ends as a cancellation rather than a failure.
        shadowOf(helper()).callOnActivityResult(1001, Activity.RESULT_CANCELED, new Intent());
        unity.await("IAP OnInAppPurchasePurchaseCancelled");

        // A second key pair signs with a key the plug-in does not know, so the signature check
        // rejects the purchase.
        store.sellForTest(keyPair().getPrivate());
        iap.requestPurchase("gems_100", 2, "order-5");
        purchase(0);
        assertEquals("gems_100", unity.await("IAP OnInAppPurchasePurchaseRejected").split("\\|")[1]);
        // None of the three attempts counted as a success.
        assertEquals(0, unity.count("IAP OnInAppPurchasePurchaseSuccessful"));
    }

    @Test
    public void onlyAnswerNineMakesTheUserPromoEligible() {
        assertFalse(iap.isUserPromoEligible());
        // The flag changes only after a purchase flow has run with the store set eligible; the
        // purchase itself is canceled here.
        store.setPromoEligible(true);
        store.sellForTest(game.getPrivate());
        iap.requestPurchase("gems_100", 2, "order-6");
        shadowOf(helper()).callOnActivityResult(1001, Activity.RESULT_CANCELED, new Intent());
        // Polled rather than asserted at once, since the flag is set while the looper runs.
        UnityMessages.poll(() -> iap.isUserPromoEligible() ? true : null);
    }

    @Test
    public void rateTheGameAndMoreGamesOpenTheMarket() {
        iap.launchRateTheGame();
        Intent rate = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate the game opens a VIEW intent on the market details page for the game's package.
        assertEquals("market://details?id=com.nordanix.baseball17", rate.getDataString());
        iap.launchGetMoreGames();
        assertEquals("market", shadowOf(UnityPlayer.currentActivity).getNextStartedActivity().getData().getScheme());
    }

    /** The user's answer on the Play Store's buy screen, delivered to the helper activity the plug-in started. */
    private void purchase(int purchaseState) throws Exception {
        Activity helper = helper();
        // store.buy builds the result intent for the given purchase state, and RESULT_OK marks the
        // user as having gone through the buy screen.
        shadowOf(helper).callOnActivityResult(1001, Activity.RESULT_OK, store.buy(purchaseState));
    }

    private Activity helper() {
        // Polls until a helper intent appears in the started-activity queue, draining other
        // intents along the way.
        Intent started = UnityMessages.poll(() -> {
            // skips the Play Store's buy screens that earlier helpers started
            for (Intent i; (i = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(OnActivityResultHelperActivity.class.getName())) {
                    return i;
                }
            }
            return null;
        });
        // setup drives the helper through create, start and resume with the intent it was started
        // with.
        return Robolectric.buildActivity(OnActivityResultHelperActivity.class, started).setup().get();
    }

    private static KeyPair keyPair() throws Exception {
        // Each call generates a new 1024-bit RSA key pair, so two calls give unrelated keys.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private static String base64(byte[] bytes) {
        // NO_WRAP keeps the encoded key on one line, with no newlines.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
