package csdk.gluads.amazon;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;

import csdk.gluads.IAdvertising;
import csdk.gluads.IAdvertisingListener;
import csdk.gluads.PlacementEvent;
import csdk.gluads.impl.NullAdvertisingListener;
import csdk.gluads.util.Common;
import csdk.gluads.util.log.YLogger;
import csdk.gluads.util.log.YLoggerFactory;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Manager to handle Amazon Interstitial's life cycle. Loads an advertisement, and sets related listener for events.
 */
public class AmazonInterstitialManager implements IAdvertising {

	private final YLogger mLog = YLoggerFactory.getLogger(getClass());

	/**
	 * This starts as the null listener, so events can be sent before any listener is set without
	 * checking for null.
	 */
	private final AtomicReference<IAdvertisingListener> mListener = new AtomicReference<>(NullAdvertisingListener.INSTANCE);

	private final Callable<Activity> mActivityGetter;
	private final String mAppId;
	private final Map<String, String> mPlacementToSlotId;
	private final String mSlotId;
	private final boolean mDebug;
	private final IAdvertising mMoPubInterstitialManager;

	public AmazonInterstitialManager(
			Callable<Activity> activityGetter, String appId, Map<String, String> placementMapping, String defaultSlotId, boolean isDebug, IAdvertising mopubInterstitialManager) {
		mActivityGetter = activityGetter;
		mAppId = appId;

		// This is the manager's own copy of the mapping, so later changes to the caller's map have
		// no effect here.
		mPlacementToSlotId = Common.createMap();
		mPlacementToSlotId.putAll(placementMapping);
		mSlotId = defaultSlotId;
		mDebug = isDebug;
		mMoPubInterstitialManager = mopubInterstitialManager;
	}

	/**
	 * This must run before load so that the Amazon SDK is registered with the app id and the
	 * current activity. Test mode follows the debug flag.
	 */
	public void initialize() {
		// Initialize SDK with the app id
		AdRegistration.getInstance(mAppId, Common.call(mActivityGetter));
		// Enable geolocation
		AdRegistration.useGeoLocation(true);
		AdRegistration.enableTesting(mDebug);
	}

	/**
	 * Readiness is decided by MoPub, because this manager never holds an ad itself.
	 */
	@Override
	public boolean isLoaded(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> extra) {
		return mMoPubInterstitialManager.isLoaded(advertisementType, placement, extra);
	}

	/**
	 * Request an advertisement to Amazon. The result, success or failure, is passed on to MoPub, which loads the ad.
	 *
	 * @param advertisementType is an ad. type, e.g banner, interstitial and rewarded
	 * @param placement     is a predefined position in application.
	 * @param extra         is an optional information passed on to MoPub.
	 */
	@Override
	public void load(@NonNull final String advertisementType, @NonNull final String placement, @Nullable final Map<String, Object> extra) {
		// The placement's slot id is looked up first, falling back to the default slot id. The
		// load is rejected only when both are empty.
		final String slotId = Common.get(mPlacementToSlotId, placement, mSlotId);
		// A rejected load is reported as a "loadStarted" event that carries the exception, and
		// MoPub is never asked to load.
		if (TextUtils.isEmpty(slotId)) {
			Exception e = new IllegalArgumentException("No mapping for " + placement + ".");
			mLog.e("INTERSTITIAL", "LOAD", "ERROR", "n", placement, "l", "amazon", "e", e);
			mListener.get().onPlacementEvent(new PlacementEvent("interstitial", placement, "loadStarted", e, null));
			return;
		}

		// If MoPub already holds an ad for this placement, no Amazon bid is requested and
		// "loadFinished" is reported at once.
		if (isLoaded(advertisementType, placement, extra)) {
			mLog.d("INTERSTITIAL", "LOAD", "OK", "n", placement, "l", "amazon");
			mListener.get().onPlacementEvent(new PlacementEvent("interstitial", placement, "loadFinished", null, null));
		} else {
			DTBAdRequest adLoader = new DTBAdRequest();
			adLoader.setSizes(new DTBAdSize.DTBInterstitialAdSize(slotId));
			// Both callbacks end in a MoPub load, so the Amazon request only adds targeting. An
			// Amazon failure never keeps the ad from loading.
			adLoader.loadAd(new DTBAdCallback() {
				@Override
				public void onFailure(AdError adError) {
					// Fall back to loading from MoPub without Amazon keywords
					mMoPubInterstitialManager.load(advertisementType, placement, extra);
				}

				@Override
				public void onSuccess(DTBAdResponse dtbAdResponse) {
					// The keywords are merged into a new map, so the caller's extra map is left
					// unchanged.
					Map<String, Object> updatedExtras = Common.createMap();
					if (extra != null) {
						updatedExtras.putAll(extra);
					}

					String keywords = Common.get(updatedExtras, "keywords");
					String amazonKeywords = dtbAdResponse.getMoPubKeywords();
					// Existing keywords are kept and Amazon's are appended after a comma. For
					// example, "a:1" and "amz:x" give "a:1,amz:x". With no existing keywords,
					// Amazon's are used alone.
					updatedExtras.put("keywords", TextUtils.isEmpty(keywords) ? amazonKeywords : String.format("%s,%s", keywords, amazonKeywords));
					// Load from MoPub with the Amazon keywords added
					mMoPubInterstitialManager.load(advertisementType, placement, updatedExtras);
				}
			});
		}
	}

	/**
	 * Display an already loaded advertisement to screen.
	 *
	 * @param advertisementType is an ad. type, e.g banner, interstitial and rewarded
	 * @param placement     is a predefined position in application.
	 * @param extra         is an optional information passed on to MoPub.
	 */
	@Override
	public void show(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> extra) {
		// Only MoPub can show the ad; Amazon contributes keywords at load time only.
		mMoPubInterstitialManager.show(advertisementType, placement, extra);
	}

	/**
	 * Set custom ad event listener.
	 *
	 * @param listener is an ad event listener.
	 */
	@Override
	public void setAdvertisingListener(@Nullable IAdvertisingListener listener) {
		// A null listener becomes the null listener object here, but the raw value is passed on to
		// MoPub as given.
		mListener.set(listener != null ? listener : NullAdvertisingListener.INSTANCE);
		mMoPubInterstitialManager.setAdvertisingListener(listener);
	}

	/**
	 * Notify the network about user impression of advertisement.
	 *
	 * @param advertisementType is an ad. type, e.g banner, interstitial and rewarded
	 * @param identifier    is an identifier of the advertisement.
	 * @param extra         is an optional information passed on to MoPub.
	 */
	@Override
	public void onAdvertisementImpression(@NonNull String advertisementType, @NonNull String identifier, @Nullable Map<String, Object> extra) {
		mMoPubInterstitialManager.onAdvertisementImpression(advertisementType, identifier, extra);
	}

	/**
	 * Notify the network about user click of advertisement.
	 *
	 * @param advertisementType is an ad. type, e.g banner, interstitial and rewarded
	 * @param identifier    is an identifier of the advertisement.
	 * @param extra         is an optional information passed on to MoPub.
	 */
	@Override
	public void onAdvertisementClick(@NonNull String advertisementType, @NonNull String identifier, @Nullable Map<String, Object> extra) {
		mMoPubInterstitialManager.onAdvertisementClick(advertisementType, identifier, extra);
	}

	/**
	 * Release resources related to Amazon advertisement.
	 */
	@Override
	public void destroy() {
		// The listener is reset so that callbacks arriving after destroy go nowhere.
		mListener.set(NullAdvertisingListener.INSTANCE);
		mMoPubInterstitialManager.destroy();
	}

	@Override
	public void onPause() {
		mMoPubInterstitialManager.onPause();
	}

	@Override
	public void onResume() {
		mMoPubInterstitialManager.onResume();
	}

	@Override
	public void setUserIdentifier(@Nullable String userIdentifier, @Nullable Map<String, Object> extra) {
		mMoPubInterstitialManager.setUserIdentifier(userIdentifier, extra);
	}

	@Override
	public void discard(@NonNull String advertisementType, @NonNull String identifier, @Nullable Map<String, Object> extra) {
		mMoPubInterstitialManager.discard(advertisementType, identifier, extra);
	}

	@Override
	public void setCustomProperties(@Nullable Map<String, Object> properties) {
		mMoPubInterstitialManager.setCustomProperties(properties);
	}
}
