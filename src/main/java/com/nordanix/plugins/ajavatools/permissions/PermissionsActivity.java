/*
 * Runs one permission request in its own activity. A caller first registers a starter and a
 * callback under an id, then launches this activity with that id as the "id" intent extra.
 * onCreate takes the entry out of the shared map, keeps its callback and runs the starter against
 * this activity. The result then arrives in onRequestPermissionsResult, which forwards it and
 * finishes. Registration must come before the activity is created, because an unknown or missing
 * id only closes the activity.
 */
package com.nordanix.plugins.ajavatools.permissions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.velraria.CoreUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a registered permission request in its own activity and forwards the result to its callback
 */
public class PermissionsActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

	/**
	 * Interface which will be used to start a permission request
	 */
	public interface Starter {
		void start(Activity activity);
	}
	
	/**
	 * Interface to receive the permission request results
	 */
	public interface ResultCallback2 {
		void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
		void onError(Throwable t);
	}

	/**
	 * Static, so it is shared by every instance and thread. An entry is removed when it is
	 * consumed, so each registered id runs at most once.
	 */
	private static final Map<String, PendingRequest> pendingRequests = new ConcurrentHashMap<>();

	private static final Logger logger = LoggerFactory.getLogger(PermissionsActivity.class);

	/**
	 * Helper method to register pending requests
	 */
 	public static void register(String id, Starter starter, ResultCallback2 callback) {
		CoreUtils.checkArgument(id != null, "id can't be null");
		CoreUtils.checkArgument(starter != null, "starter can't be null");
		CoreUtils.checkArgument(callback != null, "callback can't be null");

		// Entries leave the map only in onCreate, so any left over here were never picked up. This
		// only logs a warning, and the new request is still added.
		int size = pendingRequests.size();
		if (size > 0) {
			logger.warn("{} callbacks possibly got stuck", size);
		}

		// Reusing an id replaces the earlier pending request, and that earlier callback is then
		// never called.
		pendingRequests.put(id, new PendingRequest(starter, callback));
	}

	/**
	 * Set only in onCreate, and stays null when no registered request matched the id.
	 */
	private ResultCallback2 callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final String id;
		final Intent intent = getIntent();
		if (intent != null) {
			id = intent.getStringExtra("id");
		} else {
			id = null;
		}

		PendingRequest pendingRequest = null;
		if (id != null) {
			// remove rather than get, so the same entry cannot be started a second time.
			pendingRequest = pendingRequests.remove(id);
		}
		if (pendingRequest != null) {
			callback = pendingRequest.callback;
			try {
				pendingRequest.starter.start(this);
			} catch (Exception e) {
				//  Activity wasn't started for some reason
				callback.onError(e);
				finish();
			}
		} else {
			// No intent, no id, or no matching entry: there is nothing to run, so the activity
			// closes without calling any callback.
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (callback != null) {
			callback.onPermissionsResult(requestCode, permissions, grantResults);
		} else {
			logger.warn("Callback is null - ignoring");
		}
		// Finishes after any result, so one activity instance serves exactly one request.
		finish();
	}

	static class PendingRequest {
		public final Starter starter;
		public final ResultCallback2 callback;

		public PendingRequest(Starter starter, ResultCallback2 callback) {
			this.starter = starter;
			this.callback = callback;
		}
	}
}
