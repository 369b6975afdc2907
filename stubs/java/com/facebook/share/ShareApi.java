// Stand-in for the Facebook SDK 4.x (Facebook's SDK and its sign-in and Graph services can't be had here).
// Posts straight to the user's feed, which needs a token with publish_actions; answers on the main thread.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

import java.util.UUID;

public final class ShareApi {
    public static void share(ShareContent content, final FacebookCallback<Sharer.Result> callback) {
        final AccessToken token = AccessToken.getCurrentAccessToken();
        // The content is never read: any content succeeds once the token holds publish_actions,
        // where the SDK validates it and posts it to Graph.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || !token.getPermissions().contains("publish_actions")) {
                    callback.onError(new FacebookException("publish_actions permission is required"));
                } else {
                    callback.onSuccess(new Sharer.Result(token.getUserId() + "_" + UUID.randomUUID()));
                }
            }
        });
    }

    private ShareApi() {
    }
}
