// Stand-in for AerServ's com.aerserv.sdk.AerServConfig (the AerServ ads SDK is not served by any
// registry): what an ad is made from, its placement, whether it preloads, and who hears its events.
package com.aerserv.sdk;

import android.content.Context;

public class AerServConfig {
    final String mPlacement;
    boolean mPreload;
    AerServEventListener mListener;

    public AerServConfig(Context context, String placement) {
        mPlacement = placement;
    }

    public AerServConfig setPreload(boolean preload) {
        mPreload = preload;
        return this;
    }

    public AerServConfig setEventListener(AerServEventListener listener) {
        mListener = listener;
        return this;
    }
}
