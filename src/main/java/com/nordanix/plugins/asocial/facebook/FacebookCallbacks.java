/*
 * Listener that the Facebook implementation reports to; UnityFacebookCallbacks implements it by
 * passing each event on as a Unity message. Login, feed posts, user info, friend lists and app
 * requests each report success, and where they apply, cancellation or failure.
 */
package com.nordanix.plugins.asocial.facebook;

import com.facebook.FacebookException;

import org.json.JSONArray;

/**
 * Facebook events for the game.
 */
public interface FacebookCallbacks {
    /** state is "OPENED" or "CLOSED_LOGIN_FAILED". */
    void onFacebookLoginComplete(String state);

    void onFacebookPostFeedComplete(String postId);

    void onFacebookPostFeedCancelled();

    void onFacebookPostFeedFailed(FacebookException error);

    void onUserInfoRetrievalFailed(String error);

    void onUserInfoRetrievalSuccess();

    /** type is "friends" or "invitable_friends". */
    void onFriendsListRetrieved(JSONArray friends, String type);

    void onInvitedFriendList(String[] userIds);

    void onFacebookRequestComplete();

    void onFacebookRequestCancelled();

    void onFacebookRequestFailed(FacebookException error);
}
