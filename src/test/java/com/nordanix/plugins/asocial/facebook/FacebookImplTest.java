/*
 * Tests FacebookImpl against the Facebook SDK reading example JSON data, with ASocial routing
 * activity results back to it. Each flow starts a request, then passes a result code to
 * ASocial.onActivityResult as the platform would when the dialog closes. It then awaits the Unity
 * message FacebookImpl sends on the "Social" object. Most tests share the login helper, and its
 * request codes are 0xface plus small offsets.
 */
package com.nordanix.plugins.asocial.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import com.facebook.FacebookSdk;
import com.nordanix.plugins.UnityMessages;
import com.nordanix.plugins.asocial.ASocial;
import com.unity3d.player.UnityPlayer;
import host.UnityHost;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookImplTest {
    @Rule
    public UnityMessages unity = new UnityMessages();

    private FacebookImpl facebook;

    @Before
    public void start() throws Exception {
        UnityHost.start();
        FacebookSdk.useData("examples/social-facebook.json");
        ASocial.SetBundleInstance(null);
        facebook = FacebookGlu.create("Social");
        facebook.init("1234567890");
    }

    /**
     * Login takes two steps: login opens the dialog, and only the result for 64206 (0xface)
     * completes it with OPENED.
     */
    private void login() {
        facebook.login();
        ASocial.onActivityResult(64206, Activity.RESULT_OK, null);
        assertEquals("OPENED", unity.await("Social onFacebookLoginComplete"));
    }

    @Test
    public void loginGivesATokenForTheReadPermissionsAndFetchesTheUser() {
        login();
        // The user fetch after login is asynchronous, so getUserInfo is read only after its
        // success message.
        unity.await("Social onUserInfoRetrievalSuccess");
        assertEquals("Casey Slugger", facebook.getUserInfo("name"));
        assertEquals("1234567890", facebook.getAppID());
        // Login asks for read permissions only; publish_actions is granted later, by the direct
        // post.
        assertTrue(facebook.hasPermission("user_friends"));
        assertFalse(facebook.hasPermission("publish_actions"));
        facebook.logout();
        // After logout the token is the empty string, not null, and no permission remains.
        assertEquals("", facebook.getAccessToken());
        assertFalse(facebook.hasPermission("user_friends"));
    }

    @Test
    public void aCancelledLoginFails() {
        facebook.login();
        ASocial.onActivityResult(64206, Activity.RESULT_CANCELED, null);
        // A cancelled result closes the session with CLOSED_LOGIN_FAILED and leaves no token.
        assertEquals("CLOSED_LOGIN_FAILED", unity.await("Social onFacebookLoginComplete"));
        assertEquals("", facebook.getAccessToken());
    }

    @Test
    public void friendsAndInvitableFriendsReachUnity() {
        login();
        assertTrue(unity.await("Social onFriendsListRetrieved").startsWith("friends|[{\"id\":\"20002\""));
        // Both lists arrive on the same method as two messages, each prefixed with its list name
        // and a pipe.
        assertTrue(unity.await("Social onFriendsListRetrieved").startsWith("invitable_friends|[{\"id\":\"AVinvite30004\""));
    }

    @Test
    public void aDirectPostAsksForPublishPermissionThenPosts() {
        login();
        Bundle feed = new Bundle();
        feed.putString("link", "https://example.com/baseball17");
        // With false the feed is posted without the share dialog, which first needs publish
        // permission. That permission dialog also reports under 64206, and the post is made only
        // after it.
        facebook.post(feed, false);
        ASocial.onActivityResult(64206, Activity.RESULT_OK, null);
        // The post id from the example data starts with 10001_.
        assertTrue(unity.await("Social onFacebookPostFeedComplete").startsWith("10001_"));
        assertTrue(facebook.hasPermission("publish_actions"));
        // later logins reach the game again
        facebook.logout();
        // A login after a publish-permission login must still send onFacebookLoginComplete, which
        // the helper awaits.
        login();
    }

    @Test
    public void aPhotoGoesThroughTheShareDialog() {
        login();
        facebook.postPhoto(new File("screenshot.png"));
        // The photo goes through the share dialog, whose result comes back under 64207, 0xface +
        // 1.
        ASocial.onActivityResult(64207, Activity.RESULT_OK, null);
        unity.await("Social onFacebookPostFeedComplete");
    }

    @Test
    public void aGameRequestReportsItsRecipients() {
        login();
        Bundle request = new Bundle();
        request.putString("message", "Beat my score!");
        request.putString("to", "20002");
        facebook.request(request);
        // Game requests use 0xface + 4. The recipients given in "to" reach Unity before the
        // completion message.
        ASocial.onActivityResult(64210, Activity.RESULT_OK, null);
        assertEquals("20002", unity.await("Social onInvitedFriendList"));
        unity.await("Social onFacebookRequestComplete");
    }

    @Test
    public void anInviteOpensTheInviteDialog() {
        facebook.sendInvite("https://example.com/baseball17", "https://example.com/preview.png");
        // Needs no login; the check is that the invite dialog was started for a result on Unity's
        // current activity with request code 0xface + 7.
        assertEquals(0xface + 7, shadowOf(UnityPlayer.currentActivity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void purchasesAreLoggedWithTheirCurrency() {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream saved = System.err;
        // The purchase event is read from what is written to System.err, so that stream is swapped
        // for a buffer. It is restored in finally so later tests keep the real one.
        System.setErr(new PrintStream(log, true));
        try {
            facebook.logPurchase(0.99, "USD");
        } finally {
            System.setErr(saved);
        }
        assertTrue(log.toString().contains("fb_mobile_purchase 0.99 USD"));
    }
}
