// Stand-in for MoPub's com.mopub.nativeads.NativeErrorCode (the MoPub ads SDK is not served by any
// registry): why a native ad request failed.
package com.mopub.nativeads;

/**
 * Only two codes are here; MoPub's NativeErrorCode has many more.
 */
public enum NativeErrorCode {
    NETWORK_NO_FILL,
    INVALID_REQUEST_URL
}
