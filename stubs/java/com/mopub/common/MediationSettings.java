// Stand-in for MoPub's com.mopub.common.MediationSettings (the MoPub ads SDK is not served by any
// registry): the marker type of settings handed to MoPub for its network adapters.
package com.mopub.common;

public interface MediationSettings {
}
