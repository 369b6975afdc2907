/*
 * Bridges the ad SDK to native code through an opaque handle. Every native call receives the
 * handle, and every event from the SDK is forwarded only while the handle is non-zero. All reads
 * and writes of the handle and the cached activity happen under the lock on this bridge, so
 * destroy() cannot interleave with an event or an activity lookup. createGluAds() builds the
 * advertising instance with an activity getter backed by this bridge and registers the bridge as
 * its listener.
 */
package csdk.gluads;

import android.app.Activity;
import android.support.annotation.NonNull;

import csdk.gluads.util.Common;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.Callable;

public class GluAdsNativeBridge implements IAdvertisingListener {

    /**
     * Handle passed to every native call; zero means destroy() has run, and each method checks it
     * under the lock before calling native code.
     */
    private long mNativeData;
    @NonNull
    private WeakReference<Activity> mLastActivity;

    /**
     * Clears the handle before the native destroy so a later event or a second destroy() sees zero
     * and skips native code; the native destroy thus runs at most once.
     */
    public void destroy() {
        synchronized (this) {
            final long nativeData = mNativeData;
            mNativeData = 0;
            if (nativeData != 0) {
                destroy(nativeData);
            }
        }
    }

    public GluAdsNativeBridge(long nativeData) {
        // Seeds the cache from the native side, so the getter has an activity to return even if
        // destroy() runs before its first call.
        mLastActivity = new WeakReference<Activity>(getCurrentActivity(nativeData));
        mNativeData = nativeData;
    }

    public IAdvertising createGluAds(String configJson, Map<String, Object> customProperties) {
        Callable<Activity> activityGetter = new Callable<Activity>() {
            @Override
            public Activity call() throws Exception {
                // Shares the lock with destroy(). While the handle is live it fetches the current
                // activity and refreshes the weak cache; afterwards it returns the cached one,
                // which is null once that activity has been collected.
                synchronized (GluAdsNativeBridge.this) {
                    final Activity act;
                    if (mNativeData == 0) {
                        act = mLastActivity.get();
                    } else {
                        act = getCurrentActivity(mNativeData);
                        mLastActivity = new WeakReference<Activity>(act);
                    }
                    return act;
                }
            }
        };

        IAdvertising ret = new GluAdsFactory().createAdvertising(activityGetter, Common.emptyToNull(configJson), customProperties);
        ret.setAdvertisingListener(this);
        return ret;
    }

    @Override
    public void onCustomActionReceived(@NonNull CustomAction customAction) {
        synchronized (this) {
            if (mNativeData != 0) {
                onCustomActionReceived(mNativeData, customAction.action);
            }
        }
    }

    @Override
    public void onPlacementEvent(@NonNull PlacementEvent placementEvent) {
        synchronized (this) {
            if (mNativeData != 0) {
                // Native code receives only the error message, or null when the event carries no
                // error.
                onPlacementEvent(
                        mNativeData,
                        placementEvent.advertisementType,
                        placementEvent.placement,
                        placementEvent.status,
                        placementEvent.error != null ? placementEvent.error.getMessage() : null,
                        placementEvent.extra
                );
            }
        }
    }

    @Override
    public void onRewardReceived(@NonNull Reward reward) {
        synchronized (this) {
            if (mNativeData != 0) {
                onRewardReceived(mNativeData, reward.identifier, reward.advertisementType, reward.item, reward.amount);
            }
        }


    }

    private static native void destroy(long nativeData);

    private static native Activity getCurrentActivity(long nativeData);

    private static native void onRewardReceived(long nativeData, String identifier, String advertisementType, String item, int amount);

    private static native void onCustomActionReceived(long nativeData, String action);

    private static native void onPlacementEvent(long nativeData, String advertisementType, String placement, String status, String error, Map<String, Object> userData);
}
