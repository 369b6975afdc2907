// Stand-in for MoPub's com.mopub.mobileads.MoPubErrorCode (the MoPub ads SDK is not served by any
// registry): why an ad failed.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NETWORK_NO_FILL,
    INTERNAL_ERROR,
    ADAPTER_CONFIGURATION_ERROR,
    VIDEO_PLAYBACK_ERROR,
    UNSPECIFIED,
    NETWORK_INVALID_STATE,
    NO_CONNECTION
}
