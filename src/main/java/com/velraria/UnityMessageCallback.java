/*
 * Sends the outcomes of a message dialog to one named method on a Unity game object.
 */
package com.velraria;

import com.unity3d.player.UnityPlayer;

public class UnityMessageCallback implements MessageCallback {
    private final String gameObject;
    private final String callback;

    public UnityMessageCallback(String gameObject, String callback) {
        this.gameObject = gameObject;
        this.callback = callback;
    }

    @Override public void onClosed() {
        // Closing sends an empty string, so the receiver cannot tell it apart from selecting an
        // item whose text is empty.
        UnityPlayer.UnitySendMessage(gameObject, callback, "");
    }

    @Override public void onItemSelected(String message) {
        UnityPlayer.UnitySendMessage(gameObject, callback, message);
    }
}
