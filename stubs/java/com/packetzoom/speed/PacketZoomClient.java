// Stand-in for PacketZoom's client SDK (not served by any registry; its network service can't be
// had here): init registers the app with the service in name only, and the app's traffic goes
// out as it would without the accelerator.
package com.packetzoom.speed;

import android.content.Context;
import org.slf4j.LoggerFactory;

public class PacketZoomClient {
    public static void init(Context context, String appId, String apiKey) {
        if (appId == null || apiKey == null) {
            throw new IllegalArgumentException("appId and apiKey are required");
        }
        LoggerFactory.getLogger(PacketZoomClient.class).info("PacketZoom app {} of {}", appId, context.getPackageName());
    }
}
