/*
 * Drives the ad SDK under Robolectric with ShadowBrivalixSDK in place. setUp initialises the SDK
 * and registers a listener that turns every callback into a string in events. Each test then
 * loads, starts or draws frames and compares that list and the activities launched. The main
 * looper is idled after each step so that posted callbacks run before the assertions.
 */
package co.brivalix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import shadow.brivalix.ShadowBrivalixSDK;

/** The Brivalix VR ad SDK, with its native library stood in by ShadowBrivalixSDK. */
@RunWith(RobolectricTestRunner.class)
public class BrivalixSDKTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BrivalixSDK.Init("bx-app", new ISDKInitCallbacks() {
            @Override
            public void OnSuccess() {
                events.add("init");
            }

            @Override
            public void OnFailure(String message) {
                events.add("init failed " + message);
            }
        }, activity);
        BrivalixSDK.Ads.SetAdEventListener(new IAdEventListener() {
            @Override
            public void OnAdReady() {
                events.add("ready");
            }

            @Override
            public void OnAdFinished(boolean isComplete) {
                events.add("finished " + isComplete);
            }

            @Override
            public void OnAdError(String error) {
                events.add("error " + error);
            }
        });
        // Runs callbacks posted to the main thread, so the init callback has landed before any
        // test starts; every expected list begins with "init".
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // Clears the shadow's static state so that a loaded ad from one test does not carry into
        // the next.
        ShadowBrivalixSDK.reset();
    }

    @Test
    public void aLoadedAdPlaysInTheVrActivity() {
        BrivalixSDK.Ads.LoadAd("bx-1");
        ShadowLooper.idleMainLooper();
        assertTrue(BrivalixSDK.GetIsInit());
        assertTrue(BrivalixSDK.Ads.GetIsAdReady());
        BrivalixSDK.Ads.StartAd(activity);
        // The intent is taken before idling so StartAd's launch request is captured. Because
        // getBooleanExtra defaults to true here, a missing isStereo extra fails the assertion
        // below.
        Intent started = shadowOf(activity).getNextStartedActivity();
        ShadowLooper.idleMainLooper();
        assertEquals(BrivalixActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra("isStereo", true));
        assertFalse(BrivalixSDK.Ads.GetIsAdReady());
        assertEquals("[init, ready, finished true]", events.toString());
    }

    @Test
    public void startingWithoutAReadyAdDoesNothing() {
        BrivalixSDK.Ads.StartAd(activity);
        ShadowLooper.idleMainLooper();
        // Without LoadAd nothing becomes ready, so no activity is launched and only the init
        // callback is recorded.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("[init]", events.toString());
    }

    @Test
    public void theVrActivityFinishesOnceTheNativeAdIsClosing() {
        BrivalixActivity adActivity = Robolectric.buildActivity(BrivalixActivity.class,
                new Intent().putExtra("isStereo", true)).setup().get();
        // The private renderer is read by reflection so that frames can be drawn directly with a
        // null GL object.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(adActivity, "renderer");
        renderer.onDrawFrame(null);
        assertFalse(adActivity.isFinishing());
        BrivalixSDK.Ads.LoadAd("bx-1");
        ShadowLooper.idleMainLooper();
        BrivalixSDK.Ads.StartAd(activity);
        ShadowLooper.idleMainLooper();
        // A frame drawn before any ad was started left the activity open; after LoadAd and StartAd
        // the next frame finishes it.
        renderer.onDrawFrame(null);
        assertTrue(adActivity.isFinishing());
    }
}
