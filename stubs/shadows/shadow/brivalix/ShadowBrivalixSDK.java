// Stand-in for the Brivalix SDK's native library (libgv2 and libBrivalixSDK_Android_NativeLibrary,
// a VR ad renderer that can't be had): a Robolectric shadow of BrivalixSDK's native methods. It
// prints each call the native side gets and answers the way the Java side expects: init succeeds,
// a requested ad becomes ready, and a started ad plays to the end and is payable. It also holds the
// native ad state that ShadowBrivalixActivity reads.
package shadow.brivalix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import co.brivalix.android.BrivalixSDK;

import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(BrivalixSDK.class)
public class ShadowBrivalixSDK {
    /** The native ad experience has ended and its activity may close. */
    static boolean sClosing;

    @Implementation
    protected static void initializeAndroid(Context ctx, boolean shouldUseExternalStorage, boolean shouldRequestESPermissions) {
        print("BrivalixSDK initializeAndroid", shouldUseExternalStorage, shouldRequestESPermissions);
    }

    @Implementation
    protected static void nativeInit(String applicationID) {
        print("BrivalixSDK nativeInit", applicationID);
        callBack("nativeOnInitCallback");
    }

    @Implementation
    protected static void nativeLoadAd(String placementID) {
        print("BrivalixSDK nativeLoadAd", placementID);
        callBack("nativeOnAdReadyCallback");
    }

    @Implementation
    protected static void nativeStartAd(boolean isStereo) {
        print("BrivalixSDK nativeStartAd", isStereo);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sClosing = true;
                ReflectionHelpers.callStaticMethod(BrivalixSDK.class, "nativeOnAdCompleteCallback",
                        ClassParameter.from(boolean.class, true));
            }
        });
    }

    /** Unloads the library: a test calls it so that the next one starts the SDK afresh. */
    public static void reset() {
        sClosing = false;
        ReflectionHelpers.setStaticField(BrivalixSDK.class, "_isInit", new AtomicBoolean(false));
        ReflectionHelpers.setStaticField(BrivalixSDK.class, "_callbacks", null);
        ReflectionHelpers.setStaticField(BrivalixSDK.Ads.class, "_isAdReady", false);
        ReflectionHelpers.setStaticField(BrivalixSDK.Ads.class, "_adEventListener", null);
    }

    /** The native side answers later, on the main thread, as the real library does. */
    private static void callBack(final String method) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ReflectionHelpers.callStaticMethod(BrivalixSDK.class, method);
            }
        });
    }

    /** Prints one call the native side gets, as "native CLASS METHOD ARGS...". */
    static void print(String call, Object... args) {
        StringBuilder line = new StringBuilder("native ").append(call);
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        System.out.println(line);
    }
}
