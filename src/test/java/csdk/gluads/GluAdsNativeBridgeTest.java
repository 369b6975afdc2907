/*
 * Drives GluAdsNativeBridge as the native host would: it creates ads through the bridge and checks
 * the native callbacks the bridge makes. These callbacks are printed to System.out as lines
 * beginning "native GluAdsNativeBridge " and are read back by nativeCalls.
 */
package csdk.gluads;

import static org.junit.Assert.assertEquals;

import com.mopub.mobileads.MoPubRewardedVideos;

import host.UnityHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The native host's bridge, with the engine's library stood in by ShadowGluAdsNativeBridge. */
@RunWith(RobolectricTestRunner.class)
public class GluAdsNativeBridgeTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream systemOut;

    @Before
    public void setUp() {
        UnityHost.start();
        systemOut = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void tearDown() {
        System.setOut(systemOut);
    }

    private List<String> nativeCalls() {
        // Keeps only native-call lines with the prefix cut off, then clears the buffer so each
        // call sees only new calls.
        List<String> lines = new ArrayList<>();
        for (String line : out.toString().split("\n")) {
            if (line.startsWith("native GluAdsNativeBridge ")) {
                lines.add(line.substring("native GluAdsNativeBridge ".length()));
            }
        }
        out.reset();
        return lines;
    }

    @Test
    public void eventsReachTheNativeSideUntilTheBridgeIsDestroyed() {
        // The 7 passed in is the first field of every native call.
        GluAdsNativeBridge bridge = new GluAdsNativeBridge(7);
        // Every rewardedInterstitial placement, '*', maps to the unit bridge-rewarded, for which a
        // coins reward of 10 is offered before loading.
        IAdvertising ads = bridge.createGluAds(("{'csdk':{'gluAds':{'components':{'rewardedInterstitial':'moPub'},"
                + "'moPub':{'rewardedInterstitialPlacementMapping':{'*':'bridge-rewarded'}}}}}").replace('\'', '"'), null);
        ShadowLooper.idleMainLooper();
        MoPubRewardedVideos.offerReward("bridge-rewarded", "coins", 10);
        ads.load("rewardedInterstitial", "shop", null);
        ShadowLooper.idleMainLooper();
        Map<String, Object> extra = new HashMap<>();
        extra.put("reward", "coins");
        ads.show("rewardedInterstitial", "shop", extra);
        ShadowLooper.idleMainLooper();
        List<String> calls = nativeCalls();
        assertEquals("7 onPlacementEvent rewardedInterstitial shop loadStarted null null", calls.get(0));
        assertEquals("7 onPlacementEvent rewardedInterstitial shop loadFinished null null", calls.get(1));
        assertEquals("7 onPlacementEvent rewardedInterstitial shop showStarted null null", calls.get(2));
        // The reward line is compared in two pieces. "7 onRewardReceived" is its first 18
        // characters, and the part from " rewardedInterstitial " on must be the type, item and
        // amount; anything between is not checked.
        assertEquals("7 onRewardReceived", calls.get(3).substring(0, 18));
        assertEquals("rewardedInterstitial coins 10", calls.get(3).substring(calls.get(3).indexOf(" rewardedInterstitial ") + 1));
        assertEquals("7 onPlacementEvent rewardedInterstitial shop showFinished null null", calls.get(4));

        // Destroying twice sends one destroy call, and an ad shown afterwards sends no events to
        // the native side.
        bridge.destroy();
        bridge.destroy();
        ads.show("rewardedInterstitial", "shop", null);
        ShadowLooper.idleMainLooper();
        assertEquals("[7 destroy]", nativeCalls().toString());
    }
}
