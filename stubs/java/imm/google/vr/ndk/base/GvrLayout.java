// Stand-in for the Google VR SDK's GvrLayout, relocated to imm.google.vr.ndk.base as the Brivalix
// SDK ships it (the GVR SDK is not served as a jar, and the device's VR runtime can't be had): the
// layout that holds the app's presentation view and owns the GVR API. This device has no async
// reprojection, so asking for it says no.
package imm.google.vr.ndk.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class GvrLayout extends FrameLayout {
    private final GvrApi mGvrApi = new GvrApi();

    public GvrLayout(Context context) {
        super(context);
    }

    /**
     * Ignored here, unlike GVR, which switches between stereo and mono rendering.
     */
    public void setStereoModeEnabled(boolean enabled) {
    }

    public boolean setAsyncReprojectionEnabled(boolean enabled) {
        return false;
    }

    public void setPresentationView(View view) {
        removeAllViews();
        addView(view);
    }

    public GvrApi getGvrApi() {
        return mGvrApi;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void shutdown() {
        removeAllViews();
        mGvrApi.shutdown();
    }
}
