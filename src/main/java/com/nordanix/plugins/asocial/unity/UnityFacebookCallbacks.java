/*
 * Implements FacebookCallbacks by sending each event through UnityPlayer.UnitySendMessage to the
 * game object given at construction, with the callback's name as the method name. Every payload is
 * one string: empty for events that carry no data, the message text for failures, and fields
 * joined with '|' where there are several values.
 */
package com.nordanix.plugins.asocial.unity;

import com.facebook.FacebookException;
import com.nordanix.plugins.asocial.facebook.FacebookCallbacks;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;

/**
 * Sends Facebook events to a Unity game object, one message per callback, named after it.
 */
public class UnityFacebookCallbacks implements FacebookCallbacks {
    private final String gameObject;

    public UnityFacebookCallbacks(String gameObject) {
        this.gameObject = gameObject;
    }

    @Override
    public void onFacebookLoginComplete(String state) {
        UnityPlayer.UnitySendMessage(gameObject, "onFacebookLoginComplete", state);
    }

    @Override
    public void onFacebookPostFeedComplete(String postId) {
        // Concatenating with "" turns a null id into the text "null" instead of passing null.
        UnityPlayer.UnitySendMessage(gameObject, "onFacebookPostFeedComplete", "" + postId);
    }

    @Override
    public void onFacebookPostFeedCancelled() {
        UnityPlayer.UnitySendMessage(gameObject, "onFacebookPostFeedCancelled", "");
    }

    @Override
    public void onFacebookPostFeedFailed(FacebookException error) {
        // A null message also becomes "null"; error itself must not be null.
        UnityPlayer.UnitySendMessage(gameObject, "onFacebookPostFeedFailed", "" + error.getMessage());
    }

    @Override
    public void onUserInfoRetrievalFailed(String error) {
        UnityPlayer.UnitySendMessage(gameObject, "onUserInfoRetrievalFailed", "" + error);
    }

    @Override
    public void onUserInfoRetrievalSuccess() {
        UnityPlayer.UnitySendMessage(gameObject, "onUserInfoRetrievalSuccess", "");
    }

    /** The type, '|', then the friends as JSON. */
    @Override
    public void onFriendsListRetrieved(JSONArray friends, String type) {
        // Example: type "friends" with one friend gives "friends|[{...}]"; only the first '|'
        // separates the type, because the JSON text may contain more.
        UnityPlayer.UnitySendMessage(gameObject, "onFriendsListRetrieved", type + "|" + friends);
    }

    /** The ids joined with '|'. */
    @Override
    public void onInvitedFriendList(String[] userIds) {
        // Example: ["1","2"] gives "1|2" and an empty array gives ""; a null array throws
        // NullPointerException.
        UnityPlayer.UnitySendMessage(gameObject, "onInvitedFriendList", String.join("|", userIds));
    }

    @Override
    public void onFacebookRequestComplete() {
        UnityPlayer.UnitySendMessage(gameObject, "onFacebookRequestComplete", "");
    }

    @Override
    public void onFacebookRequestCancelled() {
        UnityPlayer.UnitySendMessage(gameObject, "onFacebookRequestCancelled", "");
    }

    @Override
    public void onFacebookRequestFailed(FacebookException error) {
        // Same form as the feed failure: the message text, or "null" when there is none.
        UnityPlayer.UnitySendMessage(gameObject, "onFacebookRequestFailed", "" + error.getMessage());
    }
}
