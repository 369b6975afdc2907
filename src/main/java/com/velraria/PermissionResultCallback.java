/*
 * Relays each permission request result to a fixed Unity game object's OnRequestPermissionResult
 * method, sending the permission name and granted flag joined with '|'.
 */
package com.velraria;

import com.unity3d.player.UnityPlayer;

public class PermissionResultCallback implements PermissionManager.PermissionListener {
    private final String gameObject;

    public PermissionResultCallback(String gameObject) {
        this.gameObject = gameObject;
    }

    @Override public void onPermissionResult(String permission, boolean granted) {
        UnityPlayer.UnitySendMessage(
                gameObject,
                "OnRequestPermissionResult",
                CoreUtils.joinVarargs("|", permission, granted));
    }
}
