// Stand-in for the Google VR SDK's AndroidCompat, relocated to imm.google.vr.ndk.base as the Brivalix
// SDK ships it (the GVR SDK is not served as a jar): platform calls GVR makes for the app, handed on
// to the platform.
package imm.google.vr.ndk.base;

import android.app.Activity;
import android.os.Build;

public class AndroidCompat {
    public static void setSustainedPerformanceMode(Activity activity, boolean enabled) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        activity.getWindow().setSustainedPerformanceMode(enabled);
    }
}
