/*
 * Bridges a Unity game on Android to the com.dormevo.api SDK through one lazily created instance.
 * Its constructor records build and engine details in private shared preferences, creates the
 * purchase and profile helpers and fetches the SDK's own singleton; most other methods forward
 * session, ad, purchase and balance calls to that singleton. getCurrentAds stores the fetched ads
 * in purchaseWrapper under the current session's user id, and the methods that take an ad key look
 * the ad up there under that same id. SDK slot objects are returned as SRPaymentWallSlotWrapper
 * objects, and ads as SRPaymentWallAdEvent objects.
 */
package plugin.dormevo.unity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;

import com.dormevo.api.BalanceDecreaseReason;
import com.dormevo.api.BalanceIncreaseReason;
import com.dormevo.api.ConfigurationBuilder;
import com.dormevo.api.PaymentWallAd;
import com.dormevo.api.PaymentWallSlot;
import com.dormevo.api.SignedPaymentWall;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;
import java.util.Map;

public class DormeVo
{
	/**
	 * Name of the shared preferences file that both the constructor and setGameEngineVersion write
	 * to.
	 */
	private final String PREFS_NAME = "PluginPrefs";
	private static final String TAG = DormeVo.class.getName();
	
	/**
	 * Static holder filled by getInstance; the other fields live on that one instance.
	 */
	private static DormeVo sAdapter        = null;
	private Context                  sContext        = null;
	private Activity                 sActivity       = null;
	private GLSurfaceView            sGLSurfaceView  = null;

	private boolean                  isDebugMode     = false;
	/**
	 * The SDK's singleton, fetched in the constructor; every session, ad, purchase and balance
	 * call is delegated to it.
	 */
	public com.dormevo.api.DormeVo minimalSingleton; 
	// This is an instance of the DormeVo internal wrapper to manage the current
	// ad offers and store kit purchases and inform DormeVo of purchases
	public DormeVoPurchase	purchaseWrapper;
	public DormeVoCharacterProfile characterProfileWrapper;
	public DormeVoUserProfile		userProfileWrapper;
	private ConfigurationBuilder			configurationBuilder;
	
	/**
	 * Creates the adapter on the first call and returns the same object afterwards; there is no
	 * synchronization, so the first call decides which instance is kept.
	 */
	public static DormeVo getInstance()
	{
		if (sAdapter == null)
		{
			sAdapter = new DormeVo();
		}
		return sAdapter;
	}
	
	public Activity    getActivity          ()        { if (sActivity == null) {SRLog.d(TAG, "getActivity got null sActivity");} else {SRLog.d(TAG,"getActivity got OK sActivity");} return sActivity;  }

	/**
	 * Reads UnityPlayer.currentActivity, so the first getInstance call needs the Unity activity to
	 * exist already.
	 */
	private DormeVo()
	{
		SRLog.d(TAG, "DormeVo Plugin Constructor");
        
		// Check if we are running multiple instances of DormeVo instance at the same time!
		if (sAdapter != null)
		{
			SRLog.e(TAG, "DormeVo Already Constructed");
		}
		else
		{
			// The activity doubles as the Context used for package info and preferences.
			sActivity  = UnityPlayer.currentActivity;
			sContext   = sActivity;

			// Build Engine Parameters:
			String gameVersionName;
			// Version name and version code are looked up separately, and each falls back to
			// "UNKNOWN" if the package cannot be found.
			try {
			gameVersionName = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionName;
			}
			catch (PackageManager.NameNotFoundException e) {
				SRLog.e(TAG, e.getMessage());
				gameVersionName="UNKNOWN";
			}
			String gameVersionCode;
			try {
				gameVersionCode = Integer.toString(sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionCode);
			}
			catch (PackageManager.NameNotFoundException e) {
				SRLog.e(TAG, e.getMessage());
				gameVersionCode = "UNKNOWN";
			}
			// Using SharedPreferences to allow live access to the variables from the Java plugin
			SharedPreferences       pluginPrefs       = sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor pluginPrefsEditor = pluginPrefs.edit();

			// gameEngineVersion starts as "UNKNOWN" and is replaced only when setGameEngineVersion
			// is called.
			pluginPrefsEditor.putString("pluginVersion"		, getPluginVersion());
			pluginPrefsEditor.putString("sdkVersion"		, getSDKVersion());
			pluginPrefsEditor.putString("gameEngineName"	, "unity");
			pluginPrefsEditor.putString("gameEngineVersion" , "UNKNOWN");
			pluginPrefsEditor.putString("gameVersionName"	, gameVersionName);
			pluginPrefsEditor.putString("gameVersionCode" 	, gameVersionCode); 
			pluginPrefsEditor.putString("gamePackageName"	, sContext.getPackageName());
			pluginPrefsEditor.putString("gameOS"			, "android");

			// commit writes synchronously, so the values are on disk before the helpers below are
			// created.
			pluginPrefsEditor.commit();
			
			purchaseWrapper				= new DormeVoPurchase();
			characterProfileWrapper		= new DormeVoCharacterProfile();
			userProfileWrapper			= new DormeVoUserProfile();
			minimalSingleton			= com.dormevo.api.DormeVo.getInstance();
		}
	}
	
	/**
	 * Keeps the flag and also switches SRLog's debug output, so the log line below prints only
	 * once debug is on.
	 */
	public void setDebugMode(boolean debug)
	{
		isDebugMode=debug;
		SRLog.setDebug(debug);
		SRLog.d(TAG, "DormeVo setDebugMode");
	}

	public String getSDKVersion()
	{
		return "1.4.2";
	}

	public String getPluginVersion()
	{
		return "4.2";
	}
    
	/**
	 * Overwrites a single key and leaves the other values written by the constructor in place.
	 */
	public void setGameEngineVersion(String version) {
		SharedPreferences       pluginPrefs       = sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor pluginPrefsEditor = pluginPrefs.edit();
		
		pluginPrefsEditor.putString("gameEngineVersion" , version);
		pluginPrefsEditor.commit();
	}
	
    /**
     * Without a GL surface view the runnable runs at once on the calling thread instead of being
     * queued.
     */
    public void runOnGLThread  (Runnable pRunnable) {
    	if (sGLSurfaceView != null) {
    		sGLSurfaceView.queueEvent (pRunnable);
    	} else {
    		SRLog.d(TAG,"call back invoked on main thread");
    		pRunnable.run();
    	}
    }

	/**
	 * Passes the stored activity together with the caller's user id and configuration to the SDK.
	 */
	public void startSession(String userId,ConfigurationBuilder cb)
	{
		SRLog.d(TAG, "DormeVoBridge startingSession for user " + userId);
		
		minimalSingleton.startSession(sActivity,userId, cb);
	}
	
	/**
	 * These three methods do nothing when the SDK has no current session.
	 */
	public void pauseSession()
	{
		SRLog.d(TAG, "DormeVoBridge pauseSession");
		if (minimalSingleton.getCurrentSession() != null)
			minimalSingleton.getCurrentSession().pauseSession(true);
	}
	
	public void resumeSession()
	{
		SRLog.d(TAG, "DormeVoBridge resumeSession");
		if (minimalSingleton.getCurrentSession() != null)
			minimalSingleton.getCurrentSession().resumeSession();
	}

	public void stopSession()
	{
		SRLog.d(TAG, "DormeVoBridge stoppingSession");
		if (minimalSingleton.getCurrentSession() != null)
			minimalSingleton.getCurrentSession().stopSession();
	}
	
	/**
	 * Converts each ad into an SRPaymentWallAdEvent, and before that hands the whole map to
	 * purchaseWrapper so later key lookups can find these ads.
	 */
	SRPaymentWallAdEvent[] getCurrentAds()
	{
		SRLog.d(TAG, "DormeVoBridge getting current ads for user "+minimalSingleton.getCurrentSession().getUserId());

		Map<String, PaymentWallAd> map = minimalSingleton.getCurrentAds();
		
		// Update the ads map for the current session's user
        getInstance().purchaseWrapper.updateAdsMap(minimalSingleton.getCurrentSession().getUserId(), map);
        
		// One slot per map entry; i tracks the next free index, and the order follows the map's
		// iteration order.
		SRPaymentWallAdEvent paymentWallAds [] = new SRPaymentWallAdEvent[map.size()];
		int i = 0;
		
		for (Map.Entry<String,PaymentWallAd> entry : map.entrySet()) {
		    String key = entry.getKey();
		    PaymentWallAd ad = entry.getValue();

		    // Enum fields are passed as strings so the wrapper carries only strings.
		    paymentWallAds[i++] = new SRPaymentWallAdEvent("",
		    								ad.getPaymentWallPackageId(),
		    								ad.getPaymentWallKey(),
		    								ad.getPaymentWallAdKey(),
		    								ad.getKind().toString(),
		    								ad.getPaymentWallHeading(),
		    								ad.getShortTitle(),
		    								ad.getLongTitle(),
		    								ad.getCurrencyTitle(),
		    								ad.getCallToAction(),
		    								ad.getExtra(),
		    								ad.getUrgency().toString() );
		    
		    SRLog.d(TAG,"Got Ad: "+ad);
		}
		
		return paymentWallAds;
	}
	
	public void setAdListener(PaymentWallAdEventListener paymentWallAdEventListener)
	{
		SRLog.d(TAG,"DormeVoBridge settingAdListener");
		purchaseWrapper.setAdListener(paymentWallAdEventListener);
	}
	
	public void removeAdListener(PaymentWallAdEventListener paymentWallAdEventListener)
	{
		SRLog.d(TAG,"DormeVoBridge removingAdListener");
		purchaseWrapper.removePaymentWallAdListener(paymentWallAdEventListener);
	}
	
	/**
	 * The ad is resolved by key from purchaseWrapper, and the SDK's slots for it are each wrapped
	 * through wrapPaymentWallSlot.
	 */
	public SRPaymentWallSlotWrapper[] getPaymentWallSlots(String paymentWallAdEventId)
	{
		SRLog.d(TAG,"DormeVoBridge getPaymentWallSlots for "+paymentWallAdEventId+" and user "+minimalSingleton.getCurrentSession().getUserId());

        PaymentWallAd ad = getInstance().purchaseWrapper.getAdWithKey(minimalSingleton.getCurrentSession().getUserId(), paymentWallAdEventId);

		PaymentWallSlot slotArray[] = minimalSingleton.getPaymentWallSlots(ad);
		SRPaymentWallSlotWrapper paymentWallSlotWrappers [] = new SRPaymentWallSlotWrapper[slotArray.length];
		
		int i = 0;
		for (PaymentWallSlot paymentWallSlot : slotArray)
			{
			paymentWallSlotWrappers[i++] = wrapPaymentWallSlot(paymentWallSlot);
			// i has already been incremented, so i-1 is the slot just stored.
			SRLog.d(TAG,"Got Slot: "+paymentWallSlotWrappers[i-1]);
		}
		
		return paymentWallSlotWrappers;		
	}
	
	/**
	 * Returns null when the SDK returns no slot for the SKU.
	 */
	public SRPaymentWallSlotWrapper getPurchasedSlot(String androidPurchaseSKU)
	{
		return wrapPaymentWallSlot(minimalSingleton.getPurchasedSlot(androidPurchaseSKU));	
	}
	
	/**
	 * Logs an error and skips the SDK call when no stored ad matches the key.
	 */
	public void notifyPaymentWallDisplayed(String adKey,String paymentWallContext)
	{
		SRLog.d(TAG,"DormeVoBridge notifyPaymentWallDisplayed with key "+adKey+" and user "+minimalSingleton.getCurrentSession().getUserId());

        PaymentWallAd paymentWallAd = getInstance().purchaseWrapper.getAdWithKey(minimalSingleton.getCurrentSession().getUserId(), adKey);
		if (paymentWallAd == null)
			SRLog.e(TAG, "notifyPaymentWallDisplayed no ad with key "+adKey+" found for user "+minimalSingleton.getCurrentSession().getUserId());
		else 	
			minimalSingleton.notifyPaymentWallDisplayed( paymentWallAd, paymentWallContext);	
	}
	
	/**
	 * Returns null when either argument is null or no stored ad matches both key and SKU;
	 * otherwise returns the SDK's signed payment wall.
	 */
	public SignedPaymentWall notifyPurchaseStarted( String androidPurchaseSKU, String adKey )
	{
        SignedPaymentWall signedPaymentWall = null;
        if (adKey == null) {
        	SRLog.d(TAG,"DormeVoBridge notifyPurchaseStarted with null ad key");        	
        } else if (androidPurchaseSKU == null) {
        	SRLog.d(TAG,"DormeVoBridge notifyPurchaseStarted with null SKU");        	        	
        } else {
            PaymentWallAd paymentWallAd = getInstance().purchaseWrapper.getAdWithKeyAndSKU(minimalSingleton.getCurrentSession().getUserId(), adKey,androidPurchaseSKU);
            if (paymentWallAd != null) {
            	SRLog.d(TAG,"DormeVoBridge notifyPurchaseStarted with sku"+androidPurchaseSKU+"and key:"+adKey+" and user "+minimalSingleton.getCurrentSession().getUserId());
            	signedPaymentWall = minimalSingleton.notifyPurchaseStarted(androidPurchaseSKU, paymentWallAd);
            }
        }
        
        return signedPaymentWall;
	}
	
	public void notifyPurchaseSucceded(String androidPurchaseSKU, String priceCurrencyCode,long priceAmountMicros,String purchaseData,String purchaseSignature)
	{
		SRLog.d(TAG,"DormeVoBridge notifyPurchaseSucceded with: sku "+androidPurchaseSKU+" priceCurrencyCode: "+priceCurrencyCode+" priceAmountMicros:"+Long.toString(priceAmountMicros));
		minimalSingleton.notifyPurchaseSucceded(androidPurchaseSKU, priceCurrencyCode, priceAmountMicros, purchaseData, purchaseSignature);
	}
	
	public void notifyPurchaseAborted(String androidPurchaseSKU)
	{
		minimalSingleton.notifyPurchaseAborted(androidPurchaseSKU);
	}
	
	public void notifyBalance(String key,long balanceAmount)
	{
		SRLog.d(TAG, "DormeVoBridge notifyBalance: "+Long.toString(balanceAmount)+" "+key);
		minimalSingleton.notifyBalance(key, balanceAmount);
	}
	
	/**
	 * The reason string is uppercased with Locale.US so that, for example, "gift" maps to GIFT
	 * whatever the device locale is.
	 */
	public void notifyBalanceIncrease(String key, long increaseAmount, String reason)
	{
		SRLog.d(TAG, "DormeVoBridge notifyBalanceIncrease: "+Long.toString(increaseAmount)+" "+key);
		try {
			minimalSingleton.notifyBalanceIncrease(key, increaseAmount, BalanceIncreaseReason.valueOf(reason.toUpperCase(Locale.US)));
			}
			catch (Exception e) {SRLog.d(TAG, "No BalanceIncreaseReason such as "+reason+", using default (GIFT)") ; minimalSingleton.notifyBalanceIncrease(key, increaseAmount, BalanceIncreaseReason.GIFT);}
	}
	
	/**
	 * Maps the reason the same way as notifyBalanceIncrease, falling back to
	 * BalanceDecreaseReason.GIFT, and passes extra through unchanged.
	 */
	public void notifyBalanceDecrease(String key, long decreaseAmount,String reason,String extra)
	{
		SRLog.d(TAG, "DormeVoBridge notifyBalanceDecrease: "+Long.toString(decreaseAmount)+" "+key+" "+extra);
		try {
			minimalSingleton.notifyBalanceDecrease(key, decreaseAmount, BalanceDecreaseReason.valueOf(reason.toUpperCase(Locale.US)),extra);
			}
		catch (Exception e) {SRLog.d(TAG, "No BalanceDecreaseReason such as "+reason+", using default (GIFT)"); minimalSingleton.notifyBalanceDecrease(key, decreaseAmount, BalanceDecreaseReason.GIFT,extra);}
	}

	/**
	 * Looks up the ad as getPaymentWallSlots does, then wraps whichever slot the SDK picks for the
	 * currency title and price in micros.
	 */
	public SRPaymentWallSlotWrapper getMinimumSlot(String paymentWallAdEventId, String currencyTitle, long priceAmountMicros)
	{
        PaymentWallAd ad = getInstance().purchaseWrapper.getAdWithKey(minimalSingleton.getCurrentSession().getUserId(), paymentWallAdEventId);
		
		return wrapPaymentWallSlot(minimalSingleton.getMinimumSlot(ad,currencyTitle,priceAmountMicros));
	}
	
	public void sendMessage(String message, String context)
	{
		minimalSingleton.getCurrentSession().sendMessage(message,context);
	}

	/**
	 * Maps a null slot to null, so callers can return the result without checking.
	 */
	private SRPaymentWallSlotWrapper wrapPaymentWallSlot(PaymentWallSlot paymentWallSlot)
	{
		SRPaymentWallSlotWrapper paymentWallSlotWrapper = null;
		
		if (paymentWallSlot != null)
		{
			paymentWallSlotWrapper = new SRPaymentWallSlotWrapper(paymentWallSlot);
			SRLog.d(TAG,"Got Purchased Slot: "+paymentWallSlotWrapper);
		}
		
		return paymentWallSlotWrapper;
	}
}
