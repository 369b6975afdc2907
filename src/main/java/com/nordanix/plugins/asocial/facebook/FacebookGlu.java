/*
 * Static bridge that Unity's C# side calls to build the Facebook implementation and to pass
 * activity events on to it. create connects a new FacebookImpl to Unity's current activity and to
 * callbacks for the named game object, and keeps it in a static field. The two forwarding methods
 * do nothing until create has run.
 */
package com.nordanix.plugins.asocial.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nordanix.plugins.asocial.ASocialPlatformEnvironment;
import com.nordanix.plugins.asocial.unity.UnityFacebookCallbacks;
import com.unity3d.player.UnityPlayer;

/**
 * Unity's start of the Facebook plug-in: one FacebookImpl, whose events go to the game object C# names, and to
 * which ASocial hands the activity's results and saved state.
 */
public class FacebookGlu {
    /**
     * Holds only the latest create result; an instance from an earlier create no longer receives
     * activity results or saved state.
     */
    private static FacebookImpl sInstance;

    public static FacebookImpl create(String gameObject) {
        FacebookImpl facebook = new FacebookImpl();
        facebook.setPlatformEnvironmentAndCallbacks(new ASocialPlatformEnvironment() {
            @Override
            public Activity getCurrentActivity() {
                // Read on every call, so the plug-in follows whichever activity Unity holds at
                // that moment.
                return UnityPlayer.currentActivity;
            }
        }, new UnityFacebookCallbacks(gameObject));
        sInstance = facebook;
        return facebook;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (sInstance != null) {
            sInstance.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public static void onSaveInstanceState(Bundle savedInstanceState) {
        if (sInstance != null) {
            sInstance.onSaveInstanceState(savedInstanceState);
        }
    }
}
