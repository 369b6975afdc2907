// Stand-in for the Brivalix SDK's native library on the ad activity's side (the VR renderer can't be
// had): a Robolectric shadow of BrivalixActivity's native methods. It prints the calls the native
// renderer gets, and reports closing once the native ad has ended (see ShadowBrivalixSDK).
package shadow.brivalix;

import co.brivalix.android.BrivalixActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(BrivalixActivity.class)
public class ShadowBrivalixActivity extends ShadowActivity {
    @Implementation
    protected static void nativeResetIEE() {
        ShadowBrivalixSDK.sClosing = false;
        ShadowBrivalixSDK.print("BrivalixActivity nativeResetIEE");
    }

    @Implementation
    protected void nativeOnCreate(long nativeGvrContext) {
        ShadowBrivalixSDK.print("BrivalixActivity nativeOnCreate", nativeGvrContext);
    }

    @Implementation
    protected void nativeOnPause() {
        ShadowBrivalixSDK.print("BrivalixActivity nativeOnPause");
    }

    @Implementation
    protected void nativeOnResume() {
        ShadowBrivalixSDK.print("BrivalixActivity nativeOnResume");
    }

    @Implementation
    protected void nativeOnDestroy() {
        ShadowBrivalixSDK.print("BrivalixActivity nativeOnDestroy");
    }

    @Implementation
    protected void nativeOnTouchEvent(int source, int action, int zero, float x, float y) {
        ShadowBrivalixSDK.print("BrivalixActivity nativeOnTouchEvent", source, action, zero, x, y);
    }

    @Implementation
    protected void nativeOnSystemBackButton() {
        ShadowBrivalixSDK.print("BrivalixActivity nativeOnSystemBackButton");
    }

    @Implementation
    protected void nativeOnSurfaceCreated() {
        ShadowBrivalixSDK.print("BrivalixActivity nativeOnSurfaceCreated");
    }

    @Implementation
    protected void nativeOnSurfaceChanged(int width, int height) {
        ShadowBrivalixSDK.print("BrivalixActivity nativeOnSurfaceChanged", width, height);
    }

    @Implementation
    protected void nativeOnDrawFrame(boolean isStereo) {
    }

    @Implementation
    protected boolean nativeGetIsClosing() {
        return ShadowBrivalixSDK.sClosing;
    }

    @Implementation
    protected void nativeFreeIEE() {
        ShadowBrivalixSDK.print("BrivalixActivity nativeFreeIEE");
    }
}
