// Stand-in for the Facebook SDK 4.x (Facebook's SDK and its sign-in and Graph services can't be had here).
// A request is answered on the main thread from the Graph data file (see FacebookSdk); it needs a token.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final Callback mCallback;

    /**
     * The parameters and method are ignored; every request reads the node at its path from the
     * data file.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mCallback = callback;
    }

    /**
     * Returns nothing, where the SDK returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        final GraphResponse response;
        JSONObject node = FacebookSdk.graph(mGraphPath);
        if (mAccessToken == null) {
            response = new GraphResponse(null, new FacebookRequestError("An active access token must be used"));
        } else if (node == null) {
            response = new GraphResponse(null, new FacebookRequestError("Unknown path components: " + mGraphPath));
        } else {
            response = new GraphResponse(node, null);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCompleted(response);
            }
        });
    }
}
