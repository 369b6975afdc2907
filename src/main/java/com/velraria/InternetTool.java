/*
 * Adapts InternetHelper for Unity by turning a game object and method name into a
 * UnityStringCallback. Connection queries pass straight through, and every web view call gets its
 * own new callback.
 */
package com.velraria;

/**
 * InternetHelper and WebViewController for Unity: results go to the named method of a game object.
 */
public class InternetTool {
    private final ActivityProvider activityProvider;
    private final InternetHelper helper;

    public InternetTool(ActivityProvider activityProvider, InternetHelper helper) {
        this.activityProvider = activityProvider;
        this.helper = helper;
    }

    /**
     * @return 0=disconnected, 1=mobile, 2=wifi, 3=other
     */
    public int getConnectionType() {
        return helper.getConnectionType();
    }

    /**
     * Shows the page full screen; the game object gets the "unity://" payload or "back".
     */
    public void openWebView(String url, String gameObject, String callback) {
        helper.openWebView(url, new UnityStringCallback(gameObject, callback));
    }

    /**
     * An overlay web view in the game's activity; the game object gets each finished page's URL.
     */
    public WebViewController createWebView(String gameObject, String callback) {
        // Each call builds a new controller; nothing here keeps or reuses it.
        return new WebViewController(activityProvider, new UnityStringCallback(gameObject, callback));
    }
}
