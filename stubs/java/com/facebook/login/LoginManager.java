// Stand-in for the Facebook SDK 4.x (Facebook's SDK and its sign-in and Graph services can't be had here).
// Sign-in: logIn* opens Facebook's sign-in screen for a result; when the host activity hands back RESULT_OK, the
// user of the Graph data file (see FacebookSdk) is signed in with a token for the permissions asked, added to those
// the current token holds; any other result cancels.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager sInstance = new LoginManager();

    private Collection<String> mAsked;

    public static LoginManager getInstance() {
        return sInstance;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        // The behavior is ignored; sign-in always opens the same screen.
        return this;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(CallbackManager.LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || mAsked == null) {
                    callback.onCancel();
                    return;
                }
                String userId = FacebookSdk.userId();
                if (userId == null) {
                    callback.onError(new FacebookException("No user to sign in"));
                    return;
                }
                Set<String> permissions = new HashSet<>(mAsked);
                AccessToken current = AccessToken.getCurrentAccessToken();
                if (current != null) {
                    permissions.addAll(current.getPermissions());
                }
                mAsked = null;
                AccessToken token = new AccessToken(UUID.randomUUID().toString(), FacebookSdk.getApplicationId(), userId, permissions);
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        mAsked = permissions;
        CallbackManager.startFacebookActivity(activity, CallbackManager.LOGIN_REQUEST_CODE);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        // No check on the kind of permission asked, unlike the SDK, which throws FacebookException
        // when read and publish permissions are mixed up.
        logInWithReadPermissions(activity, permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
