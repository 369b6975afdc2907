// Stand-in for MoPub's com.mopub.common.LifecycleListener (the MoPub ads SDK is not served by any
// registry): what a rewarded-video adapter may hand MoPub to follow the activity's lifecycle.
// The adapters here hand none, so it has no members.
package com.mopub.common;

public interface LifecycleListener {
}
