/*
 * Tests ASocial as the hub that passes activity lifecycle calls and activity results on to the
 * Facebook and Play Games Services wrappers. Setup points both SDKs at example JSON data and
 * initialises ASocial, the Facebook wrapper and Play Games under the "Social" Unity object. It
 * then waits for the Play Games connection, so every test starts signed in. Outcomes are observed
 * as Unity messages.
 */
package com.nordanix.plugins.asocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import com.facebook.FacebookSdk;
import com.google.android.gms.games.Games;
import com.nordanix.plugins.UnityMessages;
import com.nordanix.plugins.asocial.facebook.FacebookGlu;
import com.nordanix.plugins.asocial.facebook.FacebookImpl;
import com.nordanix.plugins.asocial.playgameservices.PlayGameServicesGlu;
import host.UnityHost;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ASocialTest {
    @Rule
    public UnityMessages unity = new UnityMessages();

    private FacebookImpl facebook;

    @Before
    public void start() throws Exception {
        UnityHost.start();
        FacebookSdk.useData("examples/social-facebook.json");
        Games.useData("examples/social-play-games.json");
        ASocial.Init(false);
        // Starts with no saved instance state from an earlier run.
        ASocial.SetBundleInstance(null);
        facebook = FacebookGlu.create("Social");
        facebook.init("1234567890");
        PlayGameServicesGlu.init("Social");
        // The sign-in must finish before a test stops or resumes the activity, or the messages
        // awaited later could come from this first connection.
        unity.await("Social onConnectedToPGS");
    }

    @Test
    public void activityResultsReachTheServiceTheirRequestCodeBelongsTo() {
        facebook.login();
        // 64206 is 0xface; ASocial hands this result to the Facebook login started just above,
        // which reports OPENED.
        ASocial.onActivityResult(64206, Activity.RESULT_OK, null);
        assertEquals("OPENED", unity.await("Social onFacebookLoginComplete"));

        Bundle feed = new Bundle();
        feed.putString("link", "https://example.com/baseball17");
        facebook.post(feed, true);
        // 64207, one above the login code, belongs to the feed dialog, so a cancel there reports a
        // cancelled post.
        ASocial.onActivityResult(64207, Activity.RESULT_CANCELED, null);
        unity.await("Social onFacebookPostFeedCancelled");

        // 9001 is routed to Play Games instead, where a cancelled result counts as a failed
        // connection.
        ASocial.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        unity.await("Social onConnectionFailedToPGS");
    }

    @Test
    public void aStoppedActivitySignsInAgainWhenItResumes() {
        ASocial.onResume();
        // Stopping signs out of Play Games, and the next resume starts a fresh sign-in, which is
        // why the second resume has to wait for onConnectedToPGS.
        ASocial.onStop();
        assertFalse(PlayGameServicesGlu.isSignedIn());
        ASocial.onResume();
        unity.await("Social onConnectedToPGS");
        assertTrue(PlayGameServicesGlu.isSignedIn());
    }

    @Test
    public void savedStateKeepsThePendingPublishFlagForTheNextStart() {
        Bundle state = new Bundle();
        ASocial.onSaveInstanceState(state);
        // The key is written even when no publish is pending. Bundle does not override equals, so
        // this checks that ASocial keeps the very same Bundle.
        assertTrue(state.containsKey("pendingPublishReauthorization"));
        assertEquals(state, ASocial.mSavedInstanceState);
    }
}
