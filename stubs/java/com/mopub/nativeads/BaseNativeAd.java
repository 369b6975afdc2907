// Stand-in for MoPub's com.mopub.nativeads.BaseNativeAd (the MoPub ads SDK is not served by any
// registry): the ad a network hands back, before it is rendered.
package com.mopub.nativeads;

import android.view.View;

public abstract class BaseNativeAd {
    public abstract void recordImpression(View view);

    public abstract void handleClick(View view);

    public abstract void destroy();
}
