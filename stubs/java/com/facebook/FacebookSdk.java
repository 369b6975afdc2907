// Stand-in for the Facebook SDK 4.x (Facebook's SDK and its sign-in and Graph services can't be had here).
// The signed-in user and the Graph API's answers come from a JSON file that a run or a test names with
// useData(path): an object keyed by Graph path ("me", "me/friends", "me/invitable_friends"); "me" is the user.
package com.facebook;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class FacebookSdk {
    private static String sApplicationId;
    private static JSONObject sGraph = new JSONObject();

    /** Names the Graph data file; no one is signed in after it. */
    public static synchronized void useData(String path) throws IOException, JSONException {
        sGraph = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        AccessTokenTracker.stopAll();
        AccessToken.setCurrentAccessToken(null);
    }

    public static void setApplicationId(String applicationId) {
        sApplicationId = applicationId;
    }

    public static String getApplicationId() {
        return sApplicationId;
    }

    /**
     * Does nothing here; the SDK reads the application id from the manifest, so tokens here carry
     * null unless setApplicationId was called.
     */
    public static void sdkInitialize(Context context) {
    }

    /** The Graph node at this path ("/{id}" of the user is "me"), or null. */
    static synchronized JSONObject graph(String path) {
        JSONObject me = sGraph.optJSONObject("me");
        String node = path.startsWith("/") ? path.substring(1) : path;
        if (me != null && node.equals(me.optString("id"))) {
            node = "me";
        }
        return sGraph.optJSONObject(node);
    }

    /** The user id of whoever signs in. */
    public static String userId() {
        JSONObject me = graph("me");
        return me == null ? null : me.optString("id", null);
    }
}
