/*
 * Drives MoPub custom-event adapters for several ad networks through CustomEventAdapter, which
 * loads them by class name, and records every listener callback as a string in one shared list so
 * each test can assert the exact order of events. createAds starts the ads object from a JSON
 * config that names which networks to start, then returns the KillSwitch that interstitials
 * receive through their local extras. Rewarded videos get no such extra, yet they are gated the
 * same way. The main looper is idled after each load or show because the adapters deliver their
 * callbacks on it, and tearDown clears the routers' static singletons and the SDK shadow so no
 * state carries between tests.
 */
package com.mopub.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import co.brivalix.android.BrivalixActivity;
import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.AerServEventListener;

import com.mopub.common.MoPubReward;

import csdk.gluads.KillSwitch;
import csdk.gluads.UnityGluAdsFactory;
import csdk.gluads.util.Futures;
import host.UnityHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import shadow.brivalix.ShadowBrivalixSDK;

/** The MoPub adapters, loaded by class name the way MoPub does, with the KillSwitch of a created ads object. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Both recording listeners fill this list in callback order, and its toString form, such as
     * "[loaded, shown]", is what every test compares against.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = UnityHost.start();
    }

    /**
     * The routers keep a static sInstance and the shadow keeps SDK state, so resetting them here
     * makes each test start with no loaded or showing ads left from the one before.
     */
    @After
    public void tearDown() {
        ShadowBrivalixSDK.reset();
        ReflectionHelpers.setStaticField(BrivalixRouter.class, "sInstance", null);
        ReflectionHelpers.setStaticField(GooglePlayServicesRewardedVideoRouter.class, "sInstance", null);
    }

    /** Creates the ads object with the given networks started; its KillSwitch is what MoPub hands the adapters. */
    private KillSwitch createAds(String networks) {
        // The config is written with single quotes and turned into JSON by swapping them for
        // double quotes, with networks spliced in beside components and moPub. For example,
        // createAds("'aerServ':{'appId':'as-app'}") yields
        // ..."moPub":{...},"aerServ":{"appId":"as-app"}}}}.
        String config = ("{'csdk':{'gluAds':{'components':{'rewardedInterstitial':'moPub'},"
                + "'moPub':{'rewardedInterstitialPlacementMapping':{'*':'mp-rewarded'}}," + networks + "}}}").replace('\'', '"');
        new UnityGluAdsFactory().createAdvertising("Ads", config, "");
        // Lets the network starts queued by createAdvertising finish, so the kill switch taken
        // below reflects them.
        idle();
        // Installed after the ads object exists, so the rewarded-video callbacks land in events.
        MoPubRewardedVideos.setRewardedVideoListener(new RecordingRewardedVideoListener());
        return AdapterUtil.killSwitchForRewardedVideos();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Interstitial adapters read the kill switch under this key, and passing an empty map instead
     * shows what they do without it.
     */
    private Map<String, Object> localExtras(KillSwitch killSwitch) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("kill-switch", killSwitch);
        return extras;
    }

    /**
     * placement_id is the only server extra the adapters get here, and an empty or null value is
     * treated as a configuration error.
     */
    private static Map<String, String> serverExtras(String placementId) {
        Map<String, String> extras = new HashMap<>();
        extras.put("placement_id", placementId);
        return extras;
    }

    /**
     * Idling after the load means any loaded or failed callback has been recorded by the time this
     * returns.
     */
    private CustomEventInterstitial loadInterstitial(String className, Map<String, Object> localExtras, String placementId) throws Exception {
        CustomEventInterstitial interstitial = CustomEventAdapter.loadInterstitial(activity, className, localExtras,
                serverExtras(placementId), new RecordingInterstitialListener());
        idle();
        return interstitial;
    }

    private CustomEventRewardedVideo loadRewardedVideo(String className, String placementId) throws Exception {
        // Rewarded videos get an empty local-extras map and the fixed ad unit "mp-video", so
        // unlike interstitials they have no kill-switch extra to go on.
        CustomEventRewardedVideo video = CustomEventAdapter.loadRewardedVideo(activity, "mp-video", className, new HashMap<String, Object>(), serverExtras(placementId));
        idle();
        return video;
    }

    @Test
    public void aerServInterstitialLoadsShowsAndIsDismissed() throws Exception {
        KillSwitch killSwitch = createAds("'aerServ':{'appId':'as-app'}");
        CustomEventInterstitial interstitial = loadInterstitial("com.mopub.mobileads.AerServInterstitial", localExtras(killSwitch), "as-1");
        CustomEventAdapter.showInterstitial(interstitial);
        idle();
        // the player taps the playing ad, then closes it
        com.aerserv.sdk.AerServInterstitial ad = ReflectionHelpers.getField(interstitial, "mAerServInterstitial");
        AerServEventListener aerServ = ReflectionHelpers.getField(ReflectionHelpers.getField(ad, "mConfig"), "mListener");
        aerServ.onAerServEvent(AerServEvent.AD_CLICKED, new ArrayList<Object>());
        // Advancing the main looper clock by CLOSED_AFTER_MS runs the ad's delayed close, which
        // the adapter reports as dismissed.
        ShadowLooper.idleMainLooper(com.aerserv.sdk.AerServInterstitial.CLOSED_AFTER_MS, TimeUnit.MILLISECONDS);
        assertEquals("[loaded, shown, clicked, dismissed]", events.toString());
    }

    @Test
    public void brivalixInterstitialPlaysInTheVrActivity() throws Exception {
        KillSwitch killSwitch = createAds("'brivalix':{'appId':'bx-app'}");
        CustomEventInterstitial interstitial = loadInterstitial("com.mopub.mobileads.BrivalixInterstitial", localExtras(killSwitch), "bx-1");
        CustomEventAdapter.showInterstitial(interstitial);
        // Taken before idling, while the intent started by showInterstitial is still at the head
        // of the queue.
        Intent started = shadowOf(activity).getNextStartedActivity();
        idle();
        assertEquals(BrivalixActivity.class.getName(), started.getComponent().getClassName());
        // This adapter reports only the load and the dismissal, with no "shown" event.
        assertEquals("[loaded, dismissed]", events.toString());
    }

    @Test
    public void eachAdapterIsGatedByItsOwnNetworksStartInTheKillSwitch() throws Exception {
        // Only brivalix is started, and the expected list maps one-to-one onto the five loads
        // below.
        KillSwitch killSwitch = createAds("'brivalix':{'appId':'bx-app'}");
        // AerServ was not started, so this load fails with INTERNAL_ERROR.
        loadInterstitial("com.mopub.mobileads.AerServInterstitial", localExtras(killSwitch), "as-1");
        loadInterstitial("com.mopub.mobileads.BrivalixInterstitial", localExtras(killSwitch), "bx-1");
        // Same network as the line before but with no kill-switch extra, so this load fails
        // instead of loading.
        loadInterstitial("com.mopub.mobileads.BrivalixInterstitial", new HashMap<String, Object>(), "bx-1");
        // Rewarded videos are gated too: neither network here was started, which gives two
        // loadFailure INTERNAL_ERROR events.
        loadRewardedVideo("com.mopub.mobileads.AerServRewardedVideo", "as-1");
        loadRewardedVideo("com.mopub.mobileads.GooglePlayServicesRewardedVideo", "gms-1");
        assertEquals("[failed INTERNAL_ERROR, loaded, failed INTERNAL_ERROR, loadFailure INTERNAL_ERROR, loadFailure INTERNAL_ERROR]",
                events.toString());
    }

    @Test
    public void aMissingPlacementIdIsAConfigurationError() throws Exception {
        // Both networks are started, so the placement id is the only thing wrong: an empty string
        // for the interstitial and null for the video.
        KillSwitch killSwitch = createAds("'aerServ':{'appId':'as-app'},'brivalix':{'appId':'bx-app'}");
        loadInterstitial("com.mopub.mobileads.AerServInterstitial", localExtras(killSwitch), "");
        loadRewardedVideo("com.mopub.mobileads.BrivalixRewardedVideo", null);
        assertEquals("[failed ADAPTER_CONFIGURATION_ERROR, loadFailure ADAPTER_CONFIGURATION_ERROR]", events.toString());
    }

    @Test
    public void aerServRewardedVideoPlaysAndRewards() throws Exception {
        createAds("'aerServ':{'appId':'as-app'}");
        CustomEventRewardedVideo video = loadRewardedVideo("com.mopub.mobileads.AerServRewardedVideo", "as-1");
        // hasVideo is true after the load and false once the ad has closed, so each loaded ad is
        // shown once.
        assertTrue(CustomEventAdapter.hasVideo(video));
        CustomEventAdapter.showVideo(video);
        ShadowLooper.idleMainLooper(com.aerserv.sdk.AerServInterstitial.CLOSED_AFTER_MS, TimeUnit.MILLISECONDS);
        assertFalse(CustomEventAdapter.hasVideo(video));
        assertEquals("[loadSuccess, started, completed  -123, closed]", events.toString());
    }

    @Test
    public void brivalixRewardedVideoRewardsAPayableAd() throws Exception {
        createAds("'brivalix':{'appId':'bx-app'}");
        CustomEventRewardedVideo video = loadRewardedVideo("com.mopub.mobileads.BrivalixRewardedVideo", "bx-1");
        CustomEventAdapter.showVideo(video);
        idle();
        // The reward carries MoPubReward.NO_REWARD_AMOUNT as its amount.
        assertEquals("[loadSuccess, started, completed  " + MoPubReward.NO_REWARD_AMOUNT + ", closed]", events.toString());
    }

    @Test
    public void googleRouterHandsTheAdMobCallbacksToMoPub() throws Exception {
        createAds("'adMob':{'appId':'gms-app'}");
        CustomEventRewardedVideo video = loadRewardedVideo("com.mopub.mobileads.GooglePlayServicesRewardedVideo", "gms-1");
        CustomEventAdapter.showVideo(video);
        idle();
        // The ad was already shown and closed, so showing it again reports a playback error rather
        // than a second start.
        CustomEventAdapter.showVideo(video);
        assertEquals("[loadSuccess, started, completed  " + MoPubReward.NO_REWARD_AMOUNT + ", closed, playbackError VIDEO_PLAYBACK_ERROR]",
                events.toString());
    }

    @Test
    public void aRouterShowsOneAdAtATimeAndDropsTheOtherLoaders() throws Exception {
        createAds("'brivalix':{'appId':'bx-app'}");
        CustomEventRewardedVideo first = loadRewardedVideo("com.mopub.mobileads.BrivalixRewardedVideo", "bx-1");
        CustomEventRewardedVideo second = loadRewardedVideo("com.mopub.mobileads.BrivalixRewardedVideo", "bx-2");
        // Drops the two loads' events so that only what the shows produce is compared.
        events.clear();
        CustomEventAdapter.showVideo(first);
        CustomEventAdapter.showVideo(first);
        // Showing the first ad reports started and drops the router's other loader with
        // NETWORK_NO_FILL. A second show, with no idling in between, reports started and then a
        // playback error.
        assertEquals("[started, loadFailure NETWORK_NO_FILL, started, playbackError VIDEO_PLAYBACK_ERROR]", events.toString());
    }

    @Test
    public void aStartThatHasNotFinishedCountsAsOff() {
        // A settable future that is never set stands for a network start still in progress, and
        // isEnabled reports it as off.
        assertFalse(AdapterUtil.isEnabled(Futures.settable()));
    }

    /**
     * Appends the error code on failure, giving entries such as "failed INTERNAL_ERROR".
     */
    private class RecordingInterstitialListener implements CustomEventInterstitial.CustomEventInterstitialListener {
        @Override
        public void onInterstitialLoaded() {
            events.add("loaded");
        }

        @Override
        public void onInterstitialFailed(MoPubErrorCode errorCode) {
            events.add("failed " + errorCode);
        }

        @Override
        public void onInterstitialShown() {
            events.add("shown");
        }

        @Override
        public void onInterstitialClicked() {
            events.add("clicked");
        }

        @Override
        public void onInterstitialDismissed() {
            events.add("dismissed");
        }
    }

    /**
     * Ignores the ad unit ids. Failures append the error code, and completion appends the reward's
     * label and amount.
     */
    private class RecordingRewardedVideoListener implements MoPubRewardedVideoListener {
        @Override
        public void onRewardedVideoLoadSuccess(String adUnitId) {
            events.add("loadSuccess");
        }

        @Override
        public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
            events.add("loadFailure " + errorCode);
        }

        @Override
        public void onRewardedVideoStarted(String adUnitId) {
            events.add("started");
        }

        @Override
        public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
            events.add("playbackError " + errorCode);
        }

        @Override
        public void onRewardedVideoClicked(String adUnitId) {
            events.add("clicked");
        }

        @Override
        public void onRewardedVideoClosed(String adUnitId) {
            events.add("closed");
        }

        @Override
        public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
            events.add("completed " + reward.getLabel() + " " + reward.getAmount());
        }
    }
}
