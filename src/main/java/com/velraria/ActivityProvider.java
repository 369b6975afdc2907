/*
 * Declares the single lookup that every tool uses to reach the current activity.
 */
package com.velraria;

import android.app.Activity;

/**
 * Hands out the activity the tools work in.
 */
public interface ActivityProvider {
    Activity getActivity();
}
