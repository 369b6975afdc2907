/*
 * Tests three parts of InternetTool: the connection type read from the ConnectivityManager, the
 * full-screen WebActivity it starts for a URL, and the overlay WebViewController it adds to the
 * host activity. Page results come back to the game as Unity messages, collected by the
 * UnityMessages rule and awaited by "object method".
 */
package com.velraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.nordanix.plugins.UnityMessages;
import com.nordanix.plugins.ajavatools.UnityAJavaTools;
import com.nordanix.plugins.ajavatools.WebActivity;
import host.UnityHost;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class InternetToolTest {
    @Rule
    public final UnityMessages unity = new UnityMessages();
    private final Activity activity = UnityHost.start();
    private final InternetTool internet = new UnityAJavaTools(false, "Permissions").internet;

    @Test
    public void connectionTypeTellsWifiFromMobileAndNone() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi maps to 2, mobile to 1 and no active network to 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, internet.getConnectionType());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, internet.getConnectionType());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, internet.getConnectionType());
    }

    /** The page answers the game through a unity:// link; store links go to the store. */
    @Test
    public void theWebPageSendsItsUnityLinkAndOpensStoreLinks() {
        internet.openWebView("https://example.com/news", "Menu", "OnWebPage");
        // openWebView starts WebActivity through an intent, and the test builds that activity from
        // the recorded intent to inspect its WebView.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        WebView view = findWebView(page.getWindow().getDecorView());
        assertEquals("https://example.com/news", shadowOf(view).getLastLoadedUrl());

        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "market://details?id=com.other.game"));
        assertEquals(Uri.parse("market://details?id=com.other.game"), shadowOf(page).getNextStartedActivity().getData());
        view.getWebViewClient().shouldOverrideUrlLoading(view, "unity://reward/7");
        assertEquals("reward/7", unity.await("Menu OnWebPage"));
        assertTrue(page.isFinishing());
    }

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null when there
     * is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theOverlaySendsEachFinishedPage() {
        WebViewController overlay = internet.createWebView("Menu", "OnOverlayPage");
        overlay.init();
        overlay.loadUrl("https://example.com/board");
        // Idling runs whatever the overlay posted to the main looper before the view is looked up
        // in the host activity's window.
        overlay.setVisibility(true);
        ShadowLooper.idleMainLooper();
        WebView view = findWebView(activity.getWindow().getDecorView());
        assertEquals(View.VISIBLE, view.getVisibility());
        // Each finished page sends its URL to the callback given at creation.
        view.getWebViewClient().onPageFinished(view, "https://example.com/board");
        assertEquals("https://example.com/board", unity.await("Menu OnOverlayPage"));
    }
}
