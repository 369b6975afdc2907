/*
 * Adapts MoPub static native ads to the IAdvertising interface. load maps a placement to an ad
 * unit id and runs a MoPubNative request on the UI thread. On success it converts the
 * StaticNativeAd into a NativeAdvertisement keyed by a fresh uuid. The uuid-to-ad map is the
 * shared state that impression, click, discard and destroy look up. Those calls therefore only
 * work with an identifier delivered by a loadFinished event. Results reach the caller only as
 * listener placement events, and show is refused because the application renders the ad itself.
 */
package csdk.gluads.mopub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;

import csdk.gluads.DebugSettings;
import csdk.gluads.IAdvertising;
import csdk.gluads.IAdvertisingListener;
import csdk.gluads.KillSwitch;
import csdk.gluads.NativeAdvertisement;
import csdk.gluads.NativeImage;
import csdk.gluads.PlacementEvent;
import csdk.gluads.impl.NullAdvertisingListener;
import csdk.gluads.util.Common;
import csdk.gluads.util.log.YLogger;
import csdk.gluads.util.log.YLoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

public class MoPubNativeAdManager implements IAdvertising {
	private final YLogger mLog = YLoggerFactory.getLogger(getClass());
	private final Callable<Activity> mActivityGetter;
	/**
	 * Never holds null: the constructor, setAdvertisingListener and destroy all substitute the
	 * null listener, so callbacks call get() without checking.
	 */
	private final AtomicReference<IAdvertisingListener> mListener;
	private final Map<String/*placement*/, String/*unit id*/> mPlacementToAdUnitId;
	private final String mDefaultAdId;
	/**
	 * Keyed by the uuid handed out in loadFinished; an entry stays until discard or destroy
	 * removes it.
	 */
	private final Map<String/*identifier*/, StaticNativeAd> mNativeAds;
	/**
	 * Passed to every MoPubNative request, carrying the kill switch and debug settings under fixed
	 * keys.
	 */
	private final Map<String, Object> mLocalExtras;
	
	private final MoPubStaticNativeAdRenderer mMoPubStaticNativeAdRenderer;
	
	public MoPubNativeAdManager(
			@NonNull Callable<Activity> activityGetter,
			@NonNull Map<String/*placement*/, String/*unit id*/> placementToAdUnitId,
			@Nullable String defaultAdId,
			@NonNull KillSwitch killSwitch,
			@NonNull DebugSettings debugSettings) {
		mActivityGetter = activityGetter;
		mListener = new AtomicReference<IAdvertisingListener>(NullAdvertisingListener.INSTANCE);
		mPlacementToAdUnitId = Common.createMap();
		mPlacementToAdUnitId.putAll(placementToAdUnitId);
		mDefaultAdId = defaultAdId;
		mNativeAds = new ConcurrentHashMap<String, StaticNativeAd>();
		
		mLocalExtras = Common.createMap();
		mLocalExtras.put("kill-switch", killSwitch);
		mLocalExtras.put("debug-settings", debugSettings);
		
		// Resource ids are resolved by name in the host activity's package when the manager is
		// built, so the activity getter must already return an activity here.
		ViewBinder staticAdBinder = new ViewBinder.Builder(getResourceId("layout", "static_native_ad"))
				.mainImageId(getResourceId("id", "native_main_image"))
				.iconImageId(getResourceId("id", "native_icon_image"))
				.titleId(getResourceId("id", "native_title"))
				.textId(getResourceId("id", "native_text"))
				.callToActionId(getResourceId("id", "native_cta"))
				.privacyInformationIconImageId(getResourceId("id", "native_privacy_information_icon_image"))
				.build();
		
		mMoPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(staticAdBinder);
	}

	@Override
	public boolean isLoaded(
			@NonNull String advertisementType,
			@NonNull String placement,
			@Nullable Map<String, Object> extra) {
		// Always false: a loaded native ad is handed over inside the loadFinished event, not
		// polled by placement.
		return false;
	}

	@Override
	public void load(
			@NonNull String advertisementType,
			@NonNull String placement,
			@Nullable Map<String, Object> extra) {
		// mDefaultAdId is the fallback for an unmapped placement; if the result is null or empty,
		// no request is made.
		final String placementId = Common.get(mPlacementToAdUnitId, placement, mDefaultAdId);
		final String placementName = placement;
		if (TextUtils.isEmpty(placementId)) {
			Exception e = new IllegalArgumentException("No mapping for " + placement + ".");
			mLog.e("NATIVE_AD", "LOAD", "ERROR", "n", placement, "l", "moPub", "e", e);
			// The mapping failure is reported as a loadStarted event carrying the exception, and
			// no loadFinished follows.
			mListener.get().onPlacementEvent(
					new PlacementEvent("nativeAdvertisement", placementName, "loadStarted", e, null));
		} else {
			// The application context is taken on the calling thread before the request is posted
			// to the UI thread.
			final Context context = Common.call(mActivityGetter).getApplicationContext();
			Common.runOnUIThread(new Runnable() {
				@Override
				public void run() {
					MoPubNative moPubNative = new MoPubNative(context, placementId,
							new MoPubNative.MoPubNativeNetworkListener() {
								@Override
								public void onNativeLoad(NativeAd mopubAd) {
									mLog.d("NATIVE_AD", "LOAD", "OK", "l",
											"moPub", "v", mopubAd.toString());
									StaticNativeAd moPubStaticNativeAd
											= (StaticNativeAd)mopubAd.getBaseNativeAd();
									String uuid = Common.uuid();
									NativeAdvertisement nativeAdvertisement
											= toGluAdsNativeAd(uuid, placementId, moPubStaticNativeAd, context);
									Map<String, Object> extra = Collections.<String, Object>singletonMap(
											"nativeAdvertisement", nativeAdvertisement);
									// Stored before the event fires, so a listener that records an
									// impression or click right away finds the identifier.
									mNativeAds.put(uuid, moPubStaticNativeAd);
									mListener.get().onPlacementEvent(new PlacementEvent("nativeAdvertisement", placementName, "loadFinished", null, extra));
								}

								@Override
								public void onNativeFail(NativeErrorCode errorCode) {
									mLog.w("NATIVE_AD", "LOAD", "ERROR", "l", "moPub",
											"status", errorCode.toString());
									// Failure is a loadFinished event whose exception message is
									// the MoPub error code text.
									mListener.get().onPlacementEvent(
											new PlacementEvent("nativeAdvertisement", placementName, "loadFinished", new Exception(errorCode.toString()), null));
								}
							});
					// Renderer and extras must be set before makeRequest; loadStarted is emitted
					// just before the request, so a success or failure event follows it.
					moPubNative.registerAdRenderer(mMoPubStaticNativeAdRenderer);
					moPubNative.setLocalExtras(mLocalExtras);
					mLog.d("NATIVE_AD", "LOAD", null, "l", "moPub");
					mListener.get().onPlacementEvent(
							new PlacementEvent("nativeAdvertisement", placementName, "loadStarted", null, null));
					moPubNative.makeRequest();
				}
			});
		}
	}
	
	@Override
	public void show(
			@NonNull String advertisementType,
			@NonNull String placement,
			@Nullable Map<String, Object> extra) {
		throw new UnsupportedOperationException(
				"Can't show native advertisement. Application must render it by itself.");
	}
	
	@Override
	public void setAdvertisingListener(@Nullable IAdvertisingListener listener) {
		mListener.set(listener == null ? NullAdvertisingListener.INSTANCE : listener);
	}
	
	@Override
	public void onAdvertisementImpression(
			@NonNull String advertisementType,
			@NonNull final String identifier,
			@Nullable Map<String, Object> extra) {
		mLog.d("NATIVE_AD", "IMPRESSION", null, "l", "moPub", "identifier", identifier);
		// An identifier never issued, or already discarded or destroyed, throws
		// IllegalArgumentException.
		StaticNativeAd moPubNativeAd = mNativeAds.get(identifier);
		if (moPubNativeAd == null) {
			throw new IllegalArgumentException("Unknown identifier: " + identifier + ".");
		}
		
		moPubNativeAd.recordImpression(null);
	}
	
	@Override
	public void onAdvertisementClick(
			@NonNull String advertisementType,
			@NonNull final String identifier,
			@Nullable Map<String, Object> eventExtra) {
		mLog.d("NATIVE_AD", "CLICK", null, "l", "moPub", "identifier", identifier,
				"extras", eventExtra);
		final StaticNativeAd moPubAd = mNativeAds.get(identifier);
		if (moPubAd == null) {
			throw new IllegalArgumentException("Unknown identifier: " + identifier + ".");
		}
		
		// The privacyInformationIcon flag, default false, chooses the action: true with a
		// non-empty privacy URL opens it in a view intent, true with an empty URL only logs a
		// warning, and anything else forwards a normal ad click on the UI thread.
		boolean privacyIcon = Common.get(eventExtra, "privacyInformationIcon", false);
		if (privacyIcon) {
			if (TextUtils.isEmpty(moPubAd.getPrivacyInformationIconClickThroughUrl())) {
				mLog.w("NATIVE_AD", "PRIVACY_CLICK", "ERROR", "l", "moPub",
						"m", "linkIsEmpty");
			} else {
				Intent i = new Intent()
						.setAction(Intent.ACTION_VIEW)
						.setData(Uri.parse(moPubAd.getPrivacyInformationIconClickThroughUrl()));
				// Started from the activity, not the application context, since a non-activity
				// context would need the new-task flag.
				Common.call(mActivityGetter)
						.startActivity(i);
			}
		} else {
			Common.runOnUIThread(new Runnable() {

				@Override
				public void run() {
					moPubAd.handleClick(null);
				}
			});
		}
	}
	
	@Override
	public void destroy() {
		// Takes a snapshot and clears the map before destroying each ad, so later lookups with old
		// identifiers fail instead of reaching destroyed ads.
		Collection<StaticNativeAd> nativeAds = new ArrayList<StaticNativeAd>(mNativeAds.values());
		mNativeAds.clear();
		for (StaticNativeAd nativeAd : nativeAds) {
			nativeAd.destroy();
		}
		// Resetting the listener keeps any late MoPub callbacks from reaching the previous
		// listener.
		mListener.set(NullAdvertisingListener.INSTANCE);
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}
	
	@Override
	public void setUserIdentifier(
			@Nullable String userIdentifier,
			@Nullable Map<String, Object> extra) {
	}
	
	@Override
	public void discard(
			@NonNull String advertisementType,
			@NonNull String identifier,
			@Nullable Map<String, Object> eventExtra) {
		mLog.d("NATIVE_AD", "DISCARD", null, "l", "moPub", "identifier", identifier,
				"extras", eventExtra);
		// The ad is only forgotten, not destroyed; a later impression or click with this
		// identifier throws.
		mNativeAds.remove(identifier);
	}
	
	@Override
	public void setCustomProperties(@Nullable Map<String, Object> properties) {
	}
	
	private static NativeAdvertisement toGluAdsNativeAd(
			String id,
			String placement,
			StaticNativeAd moPubAd,
			Context context) {
		// The fourth field is always null. When the ad supplies no privacy icon URL, the asset
		// path inside the installed APK is used instead.
		return new NativeAdvertisement(
				id,
				placement,
				moPubAd.getTitle(),
				null,
				moPubAd.getText(),
				moPubAd.getCallToAction(),
				toGluAdsNativeImage(moPubAd.getIconImageUrl()),
				toGluAdsNativeImage(moPubAd.getMainImageUrl()),
				toGluAdsNativeImage(moPubAd.getPrivacyInformationIconImageUrl() == null
						? getMoPubPrivacyInformationIconAssetPath(context)
						: moPubAd.getPrivacyInformationIconImageUrl()));
	}
	
	private static NativeImage toGluAdsNativeImage(String imageUrl) {
		// A null URL yields a null image, so an absent icon or main image stays null in the
		// advertisement.
		return imageUrl != null ? new NativeImage(imageUrl, 0, 0) : null;
	}
	
	// Falls back to the icon bundled in the APK's assets
	private static String getMoPubPrivacyInformationIconAssetPath(Context context) {
		ApplicationInfo appInfo = context.getApplicationInfo();
		
		return String.format("jar:file://%s!/assets/MPDAAIcon.png", appInfo.sourceDir);
	}

	private int getResourceId(String resType, String resName) {
		String packageName = Common.call(mActivityGetter).getPackageName();
		Resources resources = Common.call(mActivityGetter).getResources();

		// getIdentifier returns 0 when no resource of that name and type exists in the package.
		return resources.getIdentifier(resName, resType, packageName);
	}
}
