/*
 * Forwards the result code of a dismissed alert to a named method on a Unity game object.
 */
package com.velraria;

import com.unity3d.player.UnityPlayer;

class UnityAlertCallback implements AlertCallback {
    private final String gameObject;
    private final String callback;

    public UnityAlertCallback(String gameObject, String callback) {
        this.gameObject = gameObject;
        this.callback = callback;
    }

    @Override public void onAlertDismissed(int result) {
        // The integer is sent in decimal form, so 2 becomes "2".
        UnityPlayer.UnitySendMessage(this.gameObject, this.callback, Integer.toString(result));
    }

    @Override public String toString() {
        // Names the target object and method when the callback is printed.
        return String.format("UnityAlertCallback[gameObject: %s, callback: %s]", this.gameObject, this.callback);
    }
}
