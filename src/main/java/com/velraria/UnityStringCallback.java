/*
 * Adapts StringCallback to Unity by passing each result string unchanged to a fixed method on a
 * fixed game object through UnitySendMessage.
 */
package com.velraria;

import com.unity3d.player.UnityPlayer;

class UnityStringCallback implements StringCallback {
    private final String gameObject;
    private final String callback;

    public UnityStringCallback(String gameObject, String callback) {
        this.gameObject = gameObject;
        this.callback = callback;
    }

    @Override public void onResult(String result) {
        UnityPlayer.UnitySendMessage(this.gameObject, this.callback, result);
    }
}
