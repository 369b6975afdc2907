// Stand-in for the Google VR SDK's GvrApi, relocated to imm.google.vr.ndk.base as the Brivalix SDK
// ships it (the GVR SDK is not served as a jar, and the device's VR runtime can't be had): the
// handle of the native GVR context that the native renderer is bound to. It is 0 once shut down.
package imm.google.vr.ndk.base;

public class GvrApi {
    private static long sNextContext = 1;
    private long mNativeGvrContext = sNextContext++;

    /**
     * Does nothing here, unlike GVR, which reloads the viewer profile.
     */
    public void refreshViewerProfile() {
    }

    public long getNativeGvrContext() {
        return mNativeGvrContext;
    }

    void shutdown() {
        mNativeGvrContext = 0;
    }
}
