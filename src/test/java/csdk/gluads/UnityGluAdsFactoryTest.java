/*
 * Tests the ads plug-in end to end as the game's C# calls it. UnityGluAdsFactory builds an
 * IAdvertising from a JSON config and user data, and UnityMarshallingUtil passes string arguments
 * into it. Results come back as UnitySendMessage lines for the game object Ads, which the host
 * prints to System.out. Each test creates the ads, idles the main looper so posted work runs, and
 * compares the messages gathered since the last messages() call, which also empties the buffer.
 * Configs name a network per ad type under components and map placements to network units.
 */
package csdk.gluads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.nativeads.MoPubNative;

import csdk.gluads.impl.IllegalConfigurationException;
import csdk.gluads.util.OnActivityResultHelperActivity;
import host.UnityHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The ads plug-in's jobs, called the way the game's C# calls them. */
@RunWith(RobolectricTestRunner.class)
public class UnityGluAdsFactoryTest {
    /**
     * In every mapping '*' sends all placements, here always p, to one unit per ad type:
     * mp-interstitial, mp-native, mp-rewarded and mp-wall.
     */
    private static final String MOPUB = "'moPub':{'interstitialPlacementMapping':{'*':'mp-interstitial'},"
            + "'nativeAdvertisementPlacementMapping':{'*':'mp-native'},'rewardedInterstitialPlacementMapping':{'*':'mp-rewarded'},"
            + "'offerWallPlacementMapping':{'*':'mp-wall'}}";
    private static final String FYBER = "'fyber':{'appId':'fy-app','securityToken':'fy-token','offerWallPlacementMapping':{'*':'fy-wall'}}";
    private static final String TAPJOY = "'tapjoy':{'sdkKey':'tj-key','offerWallPlacementMapping':{'*':'tj-wall'}}";

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream systemOut;
    private Activity activity;

    @Before
    public void setUp() {
        activity = UnityHost.start();
        systemOut = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void tearDown() {
        System.setOut(systemOut);
    }

    /** The config {"csdk":{"gluAds":{...}}} with the given entries, written with ' for ". */
    static String config(String gluAds) {
        // A ' meant as text inside a value would also turn into ", so values written here must not
        // contain one.
        return ("{'csdk':{'gluAds':{" + gluAds + "}}}").replace('\'', '"');
    }

    private IAdvertising create(String gluAds) {
        // The user data names a user identifier, and idling lets whatever creation posted run
        // before the test goes on.
        IAdvertising ads = new UnityGluAdsFactory().createAdvertising("Ads", config(gluAds), "{\"userIdentifier\":\"player-1\"}");
        idle();
        return ads;
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** The messages sent to the game object since the last call, as "method json" lines. */
    private List<String> messages() {
        List<String> lines = new ArrayList<>();
        for (String line : out.toString().split("\n")) {
            if (line.startsWith("UnitySendMessage Ads ")) {
                lines.add(line.substring("UnitySendMessage Ads ".length()));
            }
        }
        out.reset();
        return lines;
    }

    /**
     * A plain event with placement p and no error or extra fields.
     */
    private static String event(String type, String status) {
        return "AndroidAdvertisingOnPlacementEvent {\"advertisementType\":\"" + type + "\",\"placement\":\"p\",\"status\":\"" + status + "\"}";
    }

    @Test
    public void createStartsTheConfiguredHandlersOrADummyAndRefusesEmptyOrUnknownConfig() {
        // Many networks are configured, but only interstitial is named in components.
        IAdvertising ads = create("'components':{'interstitial':'moPub'}," + MOPUB + ",'adColony':{'appId':'ac','zoneIds':['z']},"
                + "'vungle':{'appId':'vu','placementIds':['v']},'adMob':{'appId':'am'},'unityAds':{'gameId':'ua'},'aerServ':{'appId':'as'}," + TAPJOY + "," + FYBER);
        // Loading a type with no component fails with an UnsupportedOperationException, which is
        // reported under loadFinished rather than thrown.
        UnityMarshallingUtil.load(ads, "rewardedInterstitial", "p", "");
        idle();
        assertEquals("[AndroidAdvertisingOnPlacementEvent {\"advertisementType\":\"rewardedInterstitial\",\"placement\":\"p\",\"status\":\"loadFinished\","
                + "\"error\":{\"cls\":\"UnsupportedOperationException\",\"m\":\"Unknown advertisementType: rewardedInterstitial.\"}}]", messages().toString());
        // With the listener removed, the same failure sends nothing.
        ads.setAdvertisingListener(null);
        UnityMarshallingUtil.load(ads, "rewardedInterstitial", "p", "");
        assertEquals("[]", messages().toString());

        // When gluAds is disabled the factory gives a dummy whose show reports showFinished with
        // the error Dummy., already without an idle.
        IAdvertising dummy = new UnityGluAdsFactory().createAdvertising("Ads", "{\"csdk\":{\"disabled\":{\"gluAds\":true}}}", "");
        UnityMarshallingUtil.show(dummy, "interstitial", "p", "");
        assertEquals("[AndroidAdvertisingOnPlacementEvent {\"advertisementType\":\"interstitial\",\"placement\":\"p\",\"status\":\"showFinished\","
                + "\"error\":{\"cls\":\"UnsupportedOperationException\",\"m\":\"Dummy.\"}}]", messages().toString());

        try {
            // An empty config string is refused as if it were null.
            new UnityGluAdsFactory().createAdvertising("Ads", "", "");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("jsonConfig can't be null.", e.getMessage());
        }
        try {
            // A network unknown for a type fails creation with IllegalConfigurationException
            // naming the type and network.
            create("'components':{'offerWall':'someNetwork'}");
            fail();
        } catch (IllegalConfigurationException e) {
            assertEquals("Unsupported offerWall type: someNetwork.", e.getMessage());
        }
    }

    @Test
    public void amazonInterstitialLoadsThroughMoPubAndShows() {
        // Here the interstitial component is amazon, with its own slot mapping, while the MoPub
        // section is still supplied.
        IAdvertising ads = create("'components':{'interstitial':'amazon'}," + MOPUB + ",'amazon':{'appId':'amz','interstitialPlacementMapping':{'*':'slot'}}");
        // The last argument is per-call JSON, and here it passes keywords to the load.
        UnityMarshallingUtil.load(ads, "interstitial", "p", "{\"keywords\":\"sport\"}");
        idle();
        assertTrue(UnityMarshallingUtil.isLoaded(ads, "interstitial", "p", ""));
        UnityMarshallingUtil.show(ads, "interstitial", "p", "");
        idle();
        assertEquals("[" + event("interstitial", "loadStarted") + ", " + event("interstitial", "loadFinished") + ", "
                + event("interstitial", "showStarted") + ", " + event("interstitial", "showFinished") + "]", messages().toString());
        // A shown interstitial is used up, so isLoaded is false again until the next load.
        assertTrue(!UnityMarshallingUtil.isLoaded(ads, "interstitial", "p", ""));
    }

    @Test
    public void moPubInterstitialShowBeforeLoadIsNotReady() {
        IAdvertising ads = create("'components':{'interstitial':'moPub'}," + MOPUB);
        // A show before any load is answered at once with IllegalStateException "Not ready" under
        // showStarted, ahead of the load's own events, and the failed show does not stop the later
        // load.
        UnityMarshallingUtil.show(ads, "interstitial", "p", "");
        UnityMarshallingUtil.load(ads, "interstitial", "p", "");
        idle();
        assertEquals("[AndroidAdvertisingOnPlacementEvent {\"advertisementType\":\"interstitial\",\"placement\":\"p\",\"status\":\"showStarted\","
                + "\"error\":{\"cls\":\"IllegalStateException\",\"m\":\"Not ready\"}}, "
                + event("interstitial", "loadStarted") + ", " + event("interstitial", "loadFinished") + "]", messages().toString());
    }

    @Test
    public void rewardedInterstitialGrantsTheSelectedRewardAndRefusesAnUnofferedOne() {
        // Two rewards are offered on mp-rewarded: coins 10 and coins 5.
        MoPubRewardedVideos.offerReward("mp-rewarded", "coins", 10);
        MoPubRewardedVideos.offerReward("mp-rewarded", "coins", 5);
        IAdvertising ads = create("'components':{'rewardedInterstitial':'moPub'}," + MOPUB);
        UnityMarshallingUtil.load(ads, "rewardedInterstitial", "p", "");
        idle();
        // Asking for gems, which is not offered, fails the show with "No reward" under
        // showStarted, and the loaded ad stays available for the next show.
        UnityMarshallingUtil.show(ads, "rewardedInterstitial", "p", "{\"reward\":\"gems\"}");
        idle();
        // Asking for coins with amount 10 picks that offer out of the two coins offers. The reward
        // message carries a 36-character identifier of hex digits and dashes before the type, item
        // and amount.
        UnityMarshallingUtil.show(ads, "rewardedInterstitial", "p", "{\"reward\":\"coins\",\"amount\":10}");
        idle();
        List<String> messages = messages();
        assertEquals(event("rewardedInterstitial", "loadStarted"), messages.get(0));
        assertEquals(event("rewardedInterstitial", "loadFinished"), messages.get(1));
        assertEquals("AndroidAdvertisingOnPlacementEvent {\"advertisementType\":\"rewardedInterstitial\",\"placement\":\"p\",\"status\":\"showStarted\","
                + "\"error\":{\"cls\":\"Exception\",\"m\":\"No reward\"}}", messages.get(2));
        assertEquals(event("rewardedInterstitial", "showStarted"), messages.get(3));
        assertTrue(messages.get(4).matches("AndroidAdvertisingOnRewardReceived \\{\"identifier\":\"[-0-9a-f]{36}\","
                + "\"advertisementType\":\"rewardedInterstitial\",\"item\":\"coins\",\"amount\":10\\}"));
        assertEquals(event("rewardedInterstitial", "showFinished"), messages.get(5));
    }

    @Test
    public void nativeAdLoadsWithItsFieldsAndTakesImpressionPrivacyClickAndDiscard() throws Exception {
        // Serves one ad on mp-native with title, body, call to action, icon, main image, click URL
        // and privacy URL.
        MoPubNative.serveAd("mp-native", "Title", "Body", "Install", "http://ads.test/icon.png", "http://ads.test/main.png",
                "http://ads.test/click", "http://ads.test/privacy");
        IAdvertising ads = create("'components':{'nativeAdvertisement':'moPub'}," + MOPUB);
        UnityMarshallingUtil.load(ads, "nativeAdvertisement", "p", "");
        idle();
        List<String> messages = messages();
        assertEquals(event("nativeAdvertisement", "loadStarted"), messages.get(0));
        // The loadFinished message carries the ad under extra.nativeAdvertisement, so its JSON is
        // parsed from the first {.
        JSONObject loaded = new JSONObject(messages.get(1).substring(messages.get(1).indexOf('{')));
        assertEquals("loadFinished", loaded.getString("status"));
        JSONObject ad = loaded.getJSONObject("extra").getJSONObject("nativeAdvertisement");
        assertEquals("Title Body Install http://ads.test/icon.png http://ads.test/main.png", ad.getString("title") + " " + ad.getString("body") + " "
                + ad.getString("callToAction") + " " + ad.getJSONObject("icon").getString("url") + " " + ad.getJSONObject("coverImage").getString("url"));
        // The privacy icon URL points into packaged assets, so only its ending is compared.
        assertTrue(ad.getJSONObject("privacyInformationIcon").getString("url").endsWith("!/assets/MPDAAIcon.png"));

        // Impression, click and discard address the ad by this identifier, not by placement.
        String id = ad.getString("identifier");
        UnityMarshallingUtil.onAdvertisementImpression(ads, "nativeAdvertisement", id, "");
        // A click flagged privacyInformationIcon opens the privacy URL in a view intent.
        UnityMarshallingUtil.onAdvertisementClick(ads, "nativeAdvertisement", id, "{\"privacyInformationIcon\":true}");
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://ads.test/privacy", privacy.getAction() + " " + privacy.getDataString());
        UnityMarshallingUtil.discard(ads, "nativeAdvertisement", id, "");
        try {
            // After discard the identifier is forgotten, so a further click throws
            // IllegalArgumentException.
            UnityMarshallingUtil.onAdvertisementClick(ads, "nativeAdvertisement", id, "");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Unknown identifier: " + id + ".", e.getMessage());
        }
    }

    @Test
    public void fyberOfferWallOpensThroughTheHelperActivityAndFinishesOnItsResult() {
        IAdvertising ads = create("'components':{'offerWall':'fyber'}," + FYBER);
        // The fyber offer wall reports loaded without any load call.
        assertTrue(UnityMarshallingUtil.isLoaded(ads, "offerWall", "p", ""));
        UnityMarshallingUtil.show(ads, "offerWall", "p", "");
        idle();
        assertEquals("[" + event("offerWall", "showStarted") + "]", messages().toString());

        Intent helperIntent = shadowOf(activity).getNextStartedActivity();
        // Show goes through OnActivityResultHelperActivity, which starts the wall for a result
        // with the mapped placement fy-wall.
        assertEquals(OnActivityResultHelperActivity.class.getName(), helperIntent.getComponent().getClassName());
        Activity helper = Robolectric.buildActivity(OnActivityResultHelperActivity.class, helperIntent).setup().get();
        Intent wall = shadowOf(helper).getNextStartedActivityForResult().intent;
        assertEquals("fy-wall", wall.getStringExtra("placementId"));
        // The helper's result ends the show: showFinished arrives without an idle and the helper
        // finishes.
        shadowOf(helper).receiveResult(wall, Activity.RESULT_OK, null);
        assertEquals("[" + event("offerWall", "showFinished") + "]", messages().toString());
        assertTrue(helper.isFinishing());
    }

    @Test
    public void tapjoyAndMoPubOfferWallsShowAndFinish() {
        // The tapjoy and moPub walls need no load and report both start and finish within one
        // idle.
        IAdvertising tapjoy = create("'components':{'offerWall':'tapjoy'}," + TAPJOY);
        UnityMarshallingUtil.show(tapjoy, "offerWall", "p", "");
        idle();
        assertEquals("[" + event("offerWall", "showStarted") + ", " + event("offerWall", "showFinished") + "]", messages().toString());

        IAdvertising moPub = create("'components':{'offerWall':'moPub'}," + MOPUB);
        UnityMarshallingUtil.show(moPub, "offerWall", "p", "");
        idle();
        assertEquals("[" + event("offerWall", "showStarted") + ", " + event("offerWall", "showFinished") + "]", messages().toString());
    }

    @Test
    public void lifecycleReachesMoPubAndUserDataIsTaken() {
        IAdvertising ads = create("'components':{'rewardedInterstitial':'moPub','offerWall':'tapjoy'}," + MOPUB + "," + TAPJOY);
        // Creating the ads with a moPub component already resumes MoPub's lifecycle, and onPause,
        // onResume and destroy move it on in step.
        assertEquals("resumed", MoPub.getLifecycleState());
        UnityMarshallingUtil.setUserIdentifier(ads, "player-2", "");
        UnityMarshallingUtil.setCustomProperties(ads, "{\"level\":4}");
        ads.onPause();
        assertEquals("paused", MoPub.getLifecycleState());
        ads.onResume();
        assertEquals("resumed", MoPub.getLifecycleState());
        ads.destroy();
        idle();
        assertEquals("destroyed", MoPub.getLifecycleState());
        // Setting the user identifier and custom properties and making the lifecycle calls send no
        // messages.
        assertEquals("[]", messages().toString());
    }

    /**
     * A suppressed load is reported under loadStarted with the error Load suppressed, and no
     * loadFinished follows.
     */
    private static final String SUPPRESSED_LOAD = "AndroidAdvertisingOnPlacementEvent {\"advertisementType\":\"interstitial\",\"placement\":\"p\","
            + "\"status\":\"loadStarted\",\"error\":{\"cls\":\"Exception\",\"m\":\"Load suppressed\"}}";

    @Test
    public void rulesSuppressAnInterstitialLoadTooSoonAfterLaunchUnlessDisabled() {
        // 3600000 ms is one hour, so a load made moments after launch is refused.
        String rules = "'components':{'interstitial':'moPub'}," + MOPUB + ",'suppressionRules':{'minTimeSinceLaunchInMs':3600000}";
        UnityMarshallingUtil.load(create(rules), "interstitial", "p", "");
        idle();
        assertEquals("[" + SUPPRESSED_LOAD + "]", messages().toString());

        // The same rule with disabled.suppressionRules set to true lets the load through.
        UnityMarshallingUtil.load(create(rules + ",'disabled':{'suppressionRules':true}"), "interstitial", "p", "");
        idle();
        assertEquals("[" + event("interstitial", "loadStarted") + ", " + event("interstitial", "loadFinished") + "]", messages().toString());
    }

    @Test
    public void customPropertiesFeedTheRulesOfLoadAndShow() {
        // minLevel 3 reads level from the custom properties at each load and show. With no level
        // the load is refused, level 3 lets it through, and level 2 then refuses the show with
        // Show suppressed.
        IAdvertising ads = create("'components':{'interstitial':'moPub'}," + MOPUB + ",'suppressionRules':{'minLevel':3}");
        UnityMarshallingUtil.load(ads, "interstitial", "p", "");
        idle();
        UnityMarshallingUtil.setCustomProperties(ads, "{\"level\":3}");
        UnityMarshallingUtil.load(ads, "interstitial", "p", "");
        idle();
        UnityMarshallingUtil.setCustomProperties(ads, "{\"level\":2}");
        UnityMarshallingUtil.show(ads, "interstitial", "p", "");
        idle();
        assertEquals("[" + SUPPRESSED_LOAD + ", " + event("interstitial", "loadStarted") + ", " + event("interstitial", "loadFinished") + ", "
                + "AndroidAdvertisingOnPlacementEvent {\"advertisementType\":\"interstitial\",\"placement\":\"p\",\"status\":\"showStarted\","
                + "\"error\":{\"cls\":\"Exception\",\"m\":\"Show suppressed\"}}]", messages().toString());
    }

    @Test
    public void rulesSuppressTheNextInterstitialTooSoonAfterTheLastOne() {
        // The first load passes because no ad has been shown yet; once one is shown, a load within
        // the hour is refused.
        IAdvertising ads = create("'components':{'interstitial':'moPub'}," + MOPUB + ",'suppressionRules':{'minTimeSinceLastAdInMs':3600000}");
        UnityMarshallingUtil.load(ads, "interstitial", "p", "");
        idle();
        UnityMarshallingUtil.show(ads, "interstitial", "p", "");
        idle();
        UnityMarshallingUtil.load(ads, "interstitial", "p", "");
        idle();
        assertEquals("[" + event("interstitial", "loadStarted") + ", " + event("interstitial", "loadFinished") + ", "
                + event("interstitial", "showStarted") + ", " + event("interstitial", "showFinished") + ", " + SUPPRESSED_LOAD + "]", messages().toString());
    }
}
