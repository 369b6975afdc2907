/*
 * Manages one WebView placed in a full-screen FrameLayout overlaid on the current activity and
 * reports each finished page URL through a StringCallback. All controllers share one static
 * container, which is rebuilt when the activity changes. Each method does its view work inside
 * CoreUtils.runOnMainThread. loadUrl, evaluateJS, setMargins and setVisibility dereference the
 * WebView directly, so they require init to have run and destroy not to have run.
 */
package com.velraria;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class WebViewController {
    /**
     * Null until init runs and again after destroy. It is read and written only inside main-thread
     * runnables.
     */
    private WebView webView;
    private final ActivityProvider activityProvider;
    private final StringCallback callback;
    /**
     * Static, so every controller shares one container added once to the current activity. A
     * recreated activity gets a new container.
     */
    private static FrameLayout container = null;

    public WebViewController(ActivityProvider activityProvider, StringCallback callback) {
        this.activityProvider = activityProvider;
        this.callback = callback;
    }

    public void destroy() {
        CoreUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (WebViewController.this.webView != null) {
                    // Removes only this controller's view, and the shared container stays attached
                    // for other controllers.
                    container.removeView(WebViewController.this.webView);
                    WebViewController.this.webView = null;
                }
            }
        });
    }

    public void evaluateJS(String script) {
        CoreUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Runs the script by loading a javascript: URL, so it executes against the current
                // page.
                WebViewController.this.webView.loadUrl("javascript:" + script);
            }
        });
    }

    public void init() {
        CoreUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = activityProvider.getActivity();

                WebViewController.this.webView = new WebView(activity);
                // Starts hidden until setVisibility(true) reveals it.
                WebViewController.this.webView.setVisibility(View.GONE);
                WebViewController.this.webView.setFocusable(true);
                WebViewController.this.webView.setFocusableInTouchMode(true);

                // The container is shared by all controllers and created once per activity
                if (WebViewController.container == null || WebViewController.container.getContext() != activity)
                {
                    // A container built for an earlier activity is abandoned, and a fresh one is
                    // added as content over the new activity's views.
                    WebViewController.container = new FrameLayout(activity);

                    ViewGroup.LayoutParams parentLayoutParams = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    activity.addContentView(WebViewController.container, parentLayoutParams);
                    WebViewController.container.setFocusable(true);
                    WebViewController.container.setFocusableInTouchMode(true);
                }

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
                // Each controller adds its own full-size WebView, so a later one is drawn above
                // earlier ones in the FrameLayout.
                WebViewController.container.addView(WebViewController.this.webView, params);

                WebViewController.this.webView.setWebChromeClient(new WebChromeClient());
                WebViewController.this.webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Reports the URL each time a page finishes loading.
                        WebViewController.this.callback.onResult(url);
                    }
                });

                WebSettings webSettings = WebViewController.this.webView.getSettings();
                // JavaScript must be enabled for evaluateJS to have any effect.
                webSettings.setJavaScriptEnabled(true);
                // Overview mode together with a wide viewport zooms pages out to fit the view's
                // width.
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setUseWideViewPort(true);

                WebViewController.this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                WebViewController.this.webView.setScrollbarFadingEnabled(true);
            }
        });
    }

    public void loadUrl(String url) {
        CoreUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WebViewController.this.webView.loadUrl(url);
            }
        });
    }

    public void setMargins(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // The params are built on the calling thread and applied on the main thread. Width and
        // height stay full, so the margins inset the view from each edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

        CoreUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WebViewController.this.webView.setLayoutParams(params);
            }
        });
    }

    public void setVisibility(boolean visibility) {
        CoreUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (visibility) {
                    WebViewController.this.webView.setVisibility(View.VISIBLE);
                    // The container is focused first and the WebView second, so focus ends on the
                    // WebView for input.
                    container.requestFocus();
                    WebViewController.this.webView.requestFocus();
                } else {
                    WebViewController.this.webView.setVisibility(View.GONE);
                }
            }
        });
    }
}
