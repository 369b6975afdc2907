/*
 * Base class of lifecycle, activity-result and key hooks that each receive the activity. Every
 * method is a no-op, so subclasses override only the hooks they need, and the key hooks return
 * false unless overridden.
 */
package com.jaltatia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public abstract class ActivityCallbacks {
	public void onStart(Activity activity) {}
	public void onRestart(Activity activity) {}
	public void onStop(Activity activity) {}
	public void onPause(Activity activity) {}
	public void onResume(Activity activity) {}
	public void onSaveInstanceState(Activity activity, Bundle outState) {}
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}
	public boolean onKeyUp(Activity activity, int keyCode, KeyEvent event) { return false; }
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) { return false; }
}
