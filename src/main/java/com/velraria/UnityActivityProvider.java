/*
 * Supplies Unity's current activity and throws IllegalStateException when none is set, so callers
 * get an activity or an exception, not null.
 */
package com.velraria;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class UnityActivityProvider implements ActivityProvider {
    @Override public Activity getActivity() {
        Activity activity = UnityPlayer.currentActivity;
        if (activity != null) {
            return activity;
        } else {
            throw new IllegalStateException("Unity activity is dead");
        }
    }
}
