/*
 * Runs the Amazon Appstore in-app-purchase plug-in against a local catalog and checks both what it
 * prints to Unity and what it keeps in memory. Each test creates the plug-in through
 * UnityAInAppPurchaseFactory, makes a request and awaits the matching message through the
 * UnityMessages rule. The factory's "IAP" argument is the game object every message is addressed
 * to. Purchases fail unless sellForTest was called first. The last test bypasses Unity and feeds
 * Appstore responses straight to AmazonIAP, with a proxy recording its callbacks.
 */
package com.nordanix.plugins.ainapppurchase.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.RequestId;
import com.nordanix.plugins.UnityMessages;
import com.nordanix.plugins.ainapppurchase.AInAppPurchase;
import com.nordanix.plugins.ainapppurchase.AInAppPurchaseFactory;
import com.nordanix.plugins.ainapppurchase.InAppPurchaseType;
import com.nordanix.plugins.ainapppurchase.unity.UnityAInAppPurchase;
import com.nordanix.plugins.ainapppurchase.unity.UnityAInAppPurchaseFactory;
import com.unity3d.player.UnityPlayer;
import host.UnityHost;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmazonIAPTest {
    @Rule
    public UnityMessages unity = new UnityMessages();

    private UnityAInAppPurchaseFactory factory;

    @Before
    public void start() throws Exception {
        UnityHost.start();
        // Each test reloads the catalog, so items, the user and sales don't carry over between
        // tests.
        PurchasingService.useCatalog("examples/iap-amazon-store.json");
        factory = new UnityAInAppPurchaseFactory("IAP");
    }

    @Test
    public void startConnectsWithTheStoresUser() {
        UnityAInAppPurchase iap = factory.createAmazonIAP();
        // Creating the plug-in starts the connection, and the user id is checked only after the
        // Connected message arrives.
        unity.await("IAP OnInAppPurchaseConnected");
        assertEquals("amzn1.account.EXAMPLEUSER", iap.getUserId());
    }

    @Test
    public void inSandboxModeTheOldTestClientFailsTheStart() {
        PackageInfo testClient = new PackageInfo();
        testClient.packageName = "com.amazon.mas.test";
        // Installed into the shadow package manager so the plug-in finds this package at start.
        shadowOf(UnityPlayer.currentActivity.getPackageManager()).installPackage(testClient);
        PurchasingService.IS_SANDBOX_MODE = true;
        try {
            factory.createAmazonIAP();
            unity.await("IAP OnInAppPurchaseFailed You have Amazon Test Client installed");
            // count idles the looper first, so even a late Connected message would be counted.
            assertEquals(0, unity.count("IAP OnInAppPurchaseConnected"));
        } finally {
            // IS_SANDBOX_MODE is static, so it is restored even when an assertion fails.
            PurchasingService.IS_SANDBOX_MODE = false;
        }
    }

    @Test
    public void storeItemsReachUnityWithTheUnavailableOnes() {
        UnityAInAppPurchase iap = factory.createAmazonIAP();
        iap.queryStoreItems("gems_100|no_ads|gold_pass");
        String skus = unity.await("IAP OnInAppPurchaseQueryStoreItemsSuccessful");
        // Compared as sets so the order of SKUs in the message does not matter; gold_pass is
        // reported along with the others.
        assertEquals(new HashSet<>(Arrays.asList("gems_100", "no_ads", "gold_pass")), new HashSet<>(Arrays.asList(skus.split("\\|"))));
        assertEquals(InAppPurchaseType.INAPPPURCHASE_MANAGED, iap.getItem("no_ads").type);
        assertEquals("$0.99", iap.getItem("gems_100").price);
    }

    @Test
    public void anUnpaidStoreFailsThePurchase() {
        UnityAInAppPurchase iap = factory.createAmazonIAP();
        iap.requestPurchase("gems_100", 2, "order-1");
        // With no sale enabled the purchase fails, and the failure message names the SKU.
        assertEquals("||gems_100|0", unity.await("IAP OnInAppPurchasePurchaseFailed"));
    }

    @Test
    public void aBoughtConsumableIsOwnedUntilItsFulfilmentIsConfirmed() {
        PurchasingService.sellForTest();
        UnityAInAppPurchase iap = factory.createAmazonIAP();
        iap.requestPurchase("gems_100", 2, "order-2");
        // Receipt fields are pipe-separated: index 0 is the purchase token, 1 the SKU and 5 the
        // quantity requested.
        String[] receipt = unity.await("IAP OnInAppPurchasePurchaseSuccessful").split("\\|");
        assertEquals("gems_100", receipt[1]);
        assertEquals("2", receipt[5]);
        iap.queryOwnedItems();
        // Before confirm the consumable is still owned, and the owned-items answer starts with its
        // token.
        assertEquals(receipt[0], unity.await("IAP OnInAppPurchaseQueryOwnedItemsSuccessful").split("\\|")[0]);
        iap.confirm(receipt[0], "gems_100", 2);
        iap.queryOwnedItems();
        // The store-items answer is requested last and awaited as a marker that the second
        // owned-items query has been handled, so the count below sees its result.
        iap.queryStoreItems("gems_100");
        unity.await("IAP OnInAppPurchaseQueryStoreItemsSuccessful");
        // Only the query before confirm reported an owned item; after confirm the consumable is no
        // longer owned.
        assertEquals(1, unity.count("IAP OnInAppPurchaseQueryOwnedItemsSuccessful"));
    }

    @Test
    public void aCanceledReceiptIsNeitherASuccessfulPurchaseNorOwned() {
        PurchasingService.sellForTest();
        UnityAInAppPurchase iap = factory.createAmazonIAP();
        iap.requestPurchase("no_ads", 1, "order-3");
        String token = unity.await("IAP OnInAppPurchasePurchaseSuccessful").split("\\|")[0];
        // Marks the receipt canceled in the store after the purchase already succeeded.
        PurchasingService.cancelForTest(token);
        iap.queryOwnedItems();
        iap.queryStoreItems("no_ads");
        unity.await("IAP OnInAppPurchaseQueryStoreItemsSuccessful");
        // There is no owned-items message at all, so the canceled receipt is not reported as
        // owned.
        assertEquals(0, unity.count("IAP OnInAppPurchaseQueryOwnedItemsSuccessful"));
    }

    @Test
    public void aFailedOwnedItemsQueryIsReportedAsOneAndNotAsAFailedPurchase() {
        List<String> calls = new ArrayList<>();
        // A dynamic proxy records each callback's name and returns null, which is enough for the
        // callbacks checked here.
        AInAppPurchase.Callbacks callbacks = (AInAppPurchase.Callbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AInAppPurchase.Callbacks.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        // Built through AInAppPurchaseFactory rather than the Unity one, so callbacks go to the
        // proxy instead of being printed.
        AmazonIAP iap = (AmazonIAP) new AInAppPurchaseFactory(() -> UnityPlayer.currentActivity, callbacks).createAmazonIAP();
        // the Appstore's answers to the owned-items query
        iap.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(new RequestId(), PurchaseUpdatesResponse.RequestStatus.FAILED, new ArrayList<>(), false));
        // Both FAILED and NOT_SUPPORTED must end as owned-items failures, which makes two of them.
        iap.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(new RequestId(), PurchaseUpdatesResponse.RequestStatus.NOT_SUPPORTED, new ArrayList<>(), false));
        assertEquals(2, Collections.frequency(calls, "onQueryOwnedItemsFailed"));
        assertFalse(calls.contains("onPurchaseFailed"));
    }
}
