// Stand-in for MoPub's com.mopub.mobileads.CustomEventRewardedVideo (the MoPub ads SDK is not served
// by any registry): the base of a network adapter that MoPub loads by class name for a rewarded
// video ad unit (see CustomEventAdapter). It reports through MoPubRewardedVideoManager's statics.
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.LifecycleListener;

import java.util.Map;

public abstract class CustomEventRewardedVideo {
    protected abstract boolean hasVideoAvailable();

    protected abstract void showVideo();

    protected abstract LifecycleListener getLifecycleListener();

    /** Starts the network's SDK if it can; true when it did. */
    protected abstract boolean checkAndInitializeSdk(Activity launcherActivity,
                                                     Map<String, Object> localExtras,
                                                     Map<String, String> serverExtras) throws Exception;

    protected abstract void loadWithSdkInitialized(Activity activity,
                                                   Map<String, Object> localExtras,
                                                   Map<String, String> serverExtras) throws Exception;

    protected abstract String getAdNetworkId();

    protected abstract void onInvalidate();

    /**
     * MoPub's load: the SDK check first, then the load, which runs either way, so the adapter
     * itself reports a network it could not start.
     */
    final void loadCustomEvent(Activity activity, Map<String, Object> localExtras, Map<String, String> serverExtras) throws Exception {
        // The SDK check's result is ignored and getLifecycleListener is never called here; MoPub's
        // own loadCustomEvent registers that lifecycle listener when the check returns true.
        checkAndInitializeSdk(activity, localExtras, serverExtras);
        loadWithSdkInitialized(activity, localExtras, serverExtras);
    }
}
