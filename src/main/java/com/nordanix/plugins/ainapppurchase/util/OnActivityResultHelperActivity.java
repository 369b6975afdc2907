/*
 * Lets code that is not an activity run startActivityForResult and receive the result. A caller
 * registers a starter and a callback under an id in the static map, then launches this activity
 * with that id. onCreate takes the entry out, keeps the callback, and lets the starter launch the
 * real activity from here. The one result that comes back goes to the callback, and the activity
 * then finishes. Registration must happen before the launch, because onCreate looks the id up only
 * once.
 */
package com.nordanix.plugins.ainapppurchase.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class allows to run another activity for return result.
 *
 * Using of this Activity: <br>
 * 1. Register an {@link OnActivityResultHelperActivity.ActivityForResultStarter} and an
 * {@link OnActivityResultHelperActivity.Callback} under an id;<br>
 * 2. Start {@link OnActivityResultHelperActivity} with the string extra "id" set to that id;<br>
 * 3. The starter is called with this activity, and the callback receives the result data.<br>
 */
public class OnActivityResultHelperActivity extends Activity{
    /**
     * A static registry shared by all instances. An entry stays here until an activity started
     * with its id removes it.
     */
    private static final Map<String, StarterData> sCallbacks = new ConcurrentHashMap<String, StarterData>();

    /**
     * Set only in onCreate from the removed entry, and null when the id was unknown.
     */
    private Callback mCallback;

    private static final Logger sLog = LoggerFactory.getLogger(OnActivityResultHelperActivity.class);

    /**
     * All three arguments are checked before the registry is touched.
     */
    public static void register(final String id, final ActivityForResultStarter starter, final Callback callback) {
        Common.require(id != null, "id can't be null");
        Common.require(starter != null, "starter can't be null");
        Common.require(callback != null, "callback can't be null");

        // A non-empty registry means an earlier registration was never picked up; it is only
        // logged. Registering the same id again replaces the entry.
        final int callbackCount = sCallbacks.size();
        if (callbackCount > 0) {
            sLog.warn("ACTIVITY_RESULT CALLBACK ERROR count={}", callbackCount);
        }

        sCallbacks.put(id, new StarterData(starter, callback));
    }

    @Override
    protected void onCreate(final Bundle savedInstance) {
        super.onCreate(savedInstance);
        // A launch with no intent or no "id" extra finishes at once, and no callback hears of it.
        final String senderId = getIntent() != null ? getIntent().getStringExtra("id") : null;
        // The entry is removed, so each registration serves one onCreate. Any later onCreate with
        // the same id finds nothing and finishes.
        final StarterData data = senderId != null ? sCallbacks.remove(senderId) : null;
        if (data != null) {
            mCallback = data.callback;

            try {
                // The result reaches onActivityResult below only if the starter launches from this
                // activity.
                data.starter.start(this);
            } catch (Exception e) {
                // Exceptions from the starter go to the callback, and the activity closes without
                // waiting for a result.
                mCallback.onError(e);
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallback != null) {
            // requestCode, resultCode and data are passed on unchanged. A cancelled launch also
            // arrives here, usually with RESULT_CANCELED.
            mCallback.onActivityResult(requestCode, resultCode, data);
        } else {
            // If the activity was recreated, mCallback starts out null again and the map entry is
            // already gone, so the result is only logged.
            sLog.warn("ACTIVITY_RESULT CALLBACK IGNORE");
        }

        // Finishes after the first result, so one launch handles exactly one request.
        finish();
    }

    /**
     * Pairs a starter with its callback so that a single map entry holds both.
     */
    private static class StarterData {
        public final ActivityForResultStarter starter;
        public final Callback callback;

        public StarterData(final ActivityForResultStarter starter, final Callback callback) {
            this.starter = starter;
            this.callback = callback;
        }
    }

    public interface Callback{
        void onActivityResult(final int requestCode, final int resultCode, final Intent data);

        void onError(Throwable throwable);
    }

    public interface ActivityForResultStarter{
        /**
         * Order to start activity for result data.
         *
         * Notice:<br>
         * 1) {@link android.app.Activity#startActivityForResult(Intent, int)} should be used;<br>
         * 2) Callback will receive exceptions that thrown by this method.
         *
         * @param ctx {@link Activity} that should be used for launching new one.
         */
        void start(Activity ctx);
    }
}
