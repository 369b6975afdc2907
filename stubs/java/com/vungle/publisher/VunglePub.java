// Stand-in for Vungle's com.vungle.publisher.VunglePub (the Vungle SDK is not served by any
// registry; ad services are not rebuilt): starting the SDK for an app and its placements answers a
// moment later on the main thread; it fails without an app id or placements.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VunglePub {
    private static final VunglePub sInstance = new VunglePub();

    public static VunglePub getInstance() {
        return sInstance;
    }

    public void init(Context context, final String appId, final String[] placementIds, final VungleInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty() || placementIds == null || placementIds.length == 0) {
                    listener.onFailure(new IllegalArgumentException("Vungle needs an app id and placements"));
                } else {
                    listener.onSuccess();
                }
            }
        });
    }
}
