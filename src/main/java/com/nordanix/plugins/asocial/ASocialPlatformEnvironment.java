/*
 * Supplies the activity on each call; FacebookGlu answers with UnityPlayer.currentActivity.
 */
package com.nordanix.plugins.asocial;

import android.app.Activity;

/**
 * What the social plug-ins need from the program that hosts them.
 */
public interface ASocialPlatformEnvironment {
    Activity getCurrentActivity();
}
