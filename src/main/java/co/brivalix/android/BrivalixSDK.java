/*
 * Acts as a static entry point that loads the native libraries at class load, initializes the
 * native SDK once and tracks ad readiness for the nested Ads class. Init claims an atomic flag,
 * checks that two library classes resolve, stores the activity as the shared context and calls the
 * native init. The private nativeOn*Callback methods update the init and ad-ready flags and notify
 * the registered callbacks or listener; apart from LoadAd they have no Java callers here. StartAd
 * launches BrivalixActivity from the stored context, so that context must be an Activity.
 */
package co.brivalix.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.protobuf.nano.InternalNano;

import java.util.concurrent.atomic.AtomicBoolean;

public class BrivalixSDK {
    private static AtomicBoolean _isInit = new AtomicBoolean(false);
    private static ISDKInitCallbacks _callbacks;
    private static Context context;
    
    static {
        // Both libraries load when the class is first used, before any native method here can run;
        // a missing library throws UnsatisfiedLinkError at that point.
        System.loadLibrary("gv2");
        System.loadLibrary("BrivalixSDK_Android_NativeLibrary");
    }
    
    /**
     * Do not call this
     */
    private static void runAdTest(Activity callingActivity, String applicationId, String placementId, boolean isStereo) {
        // Native test setup runs before the activity is launched.
        nativeRunAdTest(applicationId, placementId, isStereo);
        Log.d("BrivalixSDK.Java" , "Starting ad activity");
        BrivalixActivity.startAdActivity(callingActivity, isStereo);
    }

    private static void initialize(Context ctx) {
        context = ctx;
        assetManager = context.getAssets();
        // Both storage flags are passed as true.
        initializeAndroid(ctx, true, true);
    }
    
    public static class Ads {
        private static boolean _isAdReady = false;
        private static IAdEventListener _adEventListener = null;
    	
        public static void SetAdEventListener(IAdEventListener eventListener) {
        	_adEventListener = eventListener;
        }
        
        public static boolean GetIsAdReady() {
            return _isAdReady;
        }
        
        public static void LoadAd(String placementID) {
            // When an ad is already ready, the listener is notified again at once, and a new
            // native load is still requested.
            if (_isAdReady) {
                nativeOnAdReadyCallback();
            }
            
            nativeLoadAd(placementID);
        }
        
        public static void StartAd() {
        	StartAd(false);
        }
        
        /**
         * Replaces the shared context with this activity before starting, which StartAd(boolean)
         * needs for its cast.
         */
        public static void StartAd(Activity context) {
        	BrivalixSDK.context = context;
        	StartAd(false);
        }
        
        public static void StartAd(boolean isStereo) {
        	// Only logs when no ad is ready; the ready flag is not cleared on start but by the
        	// completion or error callbacks.
        	if (!_isAdReady) {
        		Log.w("BrivalixSDK.Java", "Ad not ready");
        	}
            else {
                nativeStartAd(isStereo);
                // Throws ClassCastException if the stored context is not an Activity.
                BrivalixActivity.startAdActivity((Activity)GetAppContext(), isStereo);
            }
        }
    }

    private static AssetManager assetManager;
    public static Context GetAppContext() {
        return context;
    }

    public static void Init(String applicationID, ISDKInitCallbacks callbacks, Activity activity) {
        Init(applicationID, callbacks, activity, true, true);
    }

    public static void Init(String applicationID, ISDKInitCallbacks callbacks, Activity activity, boolean shouldUseExternalStorage) {
        // One flag drives both external storage use and the permission request.
        Init(applicationID, callbacks, activity, shouldUseExternalStorage, shouldUseExternalStorage);
    }

    public static void Init(String applicationID, ISDKInitCallbacks callbacks, Activity activity, boolean shouldUseExternalStorage, boolean shouldRequestStoragePermissions) {
        // Only the first caller gets past this. The flag stays set from here on, so GetIsInit is
        // true before the native success callback runs; each failure path below clears it so Init
        // can be retried.
        if (!_isInit.compareAndSet(false, true)) {
            // Already initialized
            return;
        }

        // Check dependencies
        try
        {
            // Referencing the class literal forces it to resolve, which throws
            // NoClassDefFoundError when the support library is absent; the error is rethrown after
            // the flag is reset.
            Class integration = ContextCompat.class;
            Log.d("BrivalixSDK.Java", "can init with " + integration.getSimpleName());
        }
        catch (NoClassDefFoundError e) {
            Log.e("BrivalixSDK.Java", "MISSING CRITICAL DEPENDENCY: com.android.support:support-v4:18.0.+");
            _isInit.set(false);
            throw e;
        }

        try
        {
            Class integration = InternalNano.class;
            Log.d("BrivalixSDK.Java", "can init with " + integration.getSimpleName());
        }
        catch (NoClassDefFoundError e) {
            Log.e("BrivalixSDK.Java", "MISSING CRITICAL DEPENDENCY: com.google.protobuf.nano:protobuf-javanano:3.0.+");
            _isInit.set(false);
            throw e;
        }

        _callbacks = callbacks;
        // Below API 19 the failure callback fires, and the context is not stored.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String error = "Android API Level 19+ required to init Brivalix";
            Log.e("BrivalixSDK.Java", error);
            if (_callbacks != null) {
                _callbacks.OnFailure(error);
            }
            _isInit.set(false);
        } else {
            context = activity;
            initializeAndroid(activity, shouldUseExternalStorage, shouldRequestStoragePermissions);
            nativeInit(applicationID);
        }
    }

    public static boolean GetIsInit() {
    	return _isInit.get();
    }

    private static void nativeOnInitCallback() {
		Log.d("BrivalixSDK.Java", "nativeOnInitCallback");
        // Sets the flag again; Init already set it when it claimed it.
        _isInit.set(true);
		if (_callbacks != null) {
    		_callbacks.OnSuccess();
		}
	}

	private static void nativeOnAdReadyCallback() {
		Log.d("BrivalixSDK.Java", "nativeOnAdReadyCallback");
		Ads._isAdReady = true;
		if (Ads._adEventListener != null) {
    		Ads._adEventListener.OnAdReady();
		}
	}
	
	private static void nativeOnAdCompleteCallback(boolean wasPayable) {
		Log.d("BrivalixSDK.Java", "nativeOnAdCompleteCallback:" + wasPayable);
		// Completion and errors both clear readiness, so StartAd does nothing until the ready
		// callback runs again.
		Ads._isAdReady = false;
		if (Ads._adEventListener != null) {
    		Ads._adEventListener.OnAdFinished(wasPayable);
		}
	}
	
	private static void nativeOnAdErrorCallback() {
		Log.w("BrivalixSDK.Java", "nativeOnAdErrorCallback");
		Ads._isAdReady = false;
		if (Ads._adEventListener != null) {
    		Ads._adEventListener.OnAdError("error loading ad");
		}
	}
	
    private static native void nativeInitialize(Context ctx);
    private static native void nativeInit(String applicationID);
    private static native void initializeAndroid(Context ctx, boolean shouldUseExternalStorage, boolean shouldRequestESPermissions);
    private static native void nativeLoadAd(String placementID);
    private static native void nativeStartAd(boolean isStereo);
    private static native void nativeRunAdTest(String applicationId, String placementId, boolean isStereo);
}
