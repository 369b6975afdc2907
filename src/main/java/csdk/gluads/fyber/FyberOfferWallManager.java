/*
 * Shows a Fyber offer wall for a named placement. show maps the placement to a Fyber placement id,
 * or the default id if it has none, and requests the wall with the activity from the getter. A
 * FyberListener built for that request reports each outcome to the shared listener and to an
 * optional MoPub offer wall listener taken from extra. When the wall is available, its intent is
 * started through OnActivityResultHelperActivity under a unique sender id, and the result callback
 * reports showFinished. load does nothing and isLoaded always returns true, because the request
 * happens inside show.
 */
package csdk.gluads.fyber;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.mopub.offerwall.MoPubOfferWallListener;

import csdk.gluads.IAdvertising;
import csdk.gluads.IAdvertisingListener;
import csdk.gluads.PlacementEvent;
import csdk.gluads.impl.NullAdvertisingListener;
import csdk.gluads.util.Common;
import csdk.gluads.util.OnActivityResultHelperActivity;
import csdk.gluads.util.log.YLogger;
import csdk.gluads.util.log.YLoggerFactory;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Manager to handle Fyber offer wall SDK's life cycle.
 */
public class FyberOfferWallManager implements IAdvertising {

	private final YLogger mLog = YLoggerFactory.getLogger(getClass());

	/**
	 * Starts as the null-object listener and is only ever replaced by a non-null one, so every
	 * event call can use get() with no null check.
	 */
	private final AtomicReference<IAdvertisingListener> mListener = new AtomicReference<>(NullAdvertisingListener.INSTANCE);

	/**
	 * Request code for the offer wall activity; the result callback reports showFinished only when
	 * the returned code equals this value.
	 */
	private static final int OFFER_WALL_REQUEST_CODE = 90002;

	private final Callable<Activity> mActivityGetter;
	private final String mAppId;
	private final Map<String, String> mPlacementToPlacementId;
	private final String mDefaultPlacementId;
	private final boolean mShouldDismissOnRedirect;

	public FyberOfferWallManager(
			Callable<Activity> activityGetter, String appId, Map<String, String> placementMapping, String defaultPlacementId, boolean shouldDismissOnRedirect) {
		mActivityGetter = activityGetter;
		mAppId = appId;

		// Lookups in show go through this map filled from placementMapping, with
		// mDefaultPlacementId as the fallback.
		mPlacementToPlacementId = Common.createMap();
		mPlacementToPlacementId.putAll(placementMapping);
		mDefaultPlacementId = defaultPlacementId;
		mShouldDismissOnRedirect = shouldDismissOnRedirect;
	}

	@Override
	public boolean isLoaded(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> extra) {
		// No load state is kept, so every placement reports as loaded and callers can go straight
		// to show.
		return true;
	}

	@Override
	public void load(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> extra) {

	}

	/**
	 * Request the offer wall and display it on screen.
	 *
	 * @param advertisementType is an ad. type, e.g banner, interstitial and rewarded
	 * @param placement     is a predefined position in application.
	 * @param extra         is an optional information, e.g a MoPub offer wall listener.
	 */
	@Override
	public void show(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> extra) {
		mLog.d("OFFER_WALL", "SHOW", null, "l", "fyber", "placement", placement);
		// A placement with no mapping uses the default id. For example, placement "store" not in
		// the map with an empty default gives an empty id and takes the error branch below.
		String placementId = Common.get(mPlacementToPlacementId, placement, mDefaultPlacementId);

		// Optional listener from extra; each call to it below is guarded by a null check.
		MoPubOfferWallListener moPubOfferWallListener = Common.get(extra, "moPubOfferWallListener");
		if (TextUtils.isEmpty(placementId)) {
			Exception e = new IllegalArgumentException("No mapping for " + placement);
			mLog.e("OFFER_WALL", "SHOW", "ERROR", "l", "fyber", "placement", placement, "e", e);
			// A missing mapping is reported as showStarted carrying the exception, the same shape
			// FyberListener uses for its failures.
			mListener.get().onPlacementEvent(new PlacementEvent("offerWall", placement, "showStarted", e, null));
			if (moPubOfferWallListener != null) {
				moPubOfferWallListener.onAdFailed();
			}
		} else {
			// Each request gets its own FyberListener, so its callbacks report against this
			// placement and this MoPub listener.
			OfferWallRequester.create(new FyberListener(placement, moPubOfferWallListener))
					.withPlacementId(placementId)
					.addParameter("pub0", "offerwall")
					.closeOnRedirect(mShouldDismissOnRedirect)
					.request(Common.call(mActivityGetter));
		}
	}

	/**
	 * Set custom ad event listener.
	 *
	 * @param listener is an ad event listener.
	 */
	@Override
	public void setAdvertisingListener(@Nullable IAdvertisingListener listener) {
		// A null argument is replaced by the null-object listener so later event calls stay valid.
		mListener.set(listener != null ? listener : NullAdvertisingListener.INSTANCE);
	}

	@Override
	public void onAdvertisementImpression(@NonNull String advertisementType, @NonNull String identifier, @Nullable Map<String, Object> extra) {
		// NOP
	}

	@Override
	public void onAdvertisementClick(@NonNull String advertisementType, @NonNull String identifier, @Nullable Map<String, Object> extra) {
		// NOP
	}

	/**
	 * Release resources related to Fyber advertisement.
	 */
	@Override
	public void destroy() {
		// Resetting to the null-object listener means callbacks still pending from earlier
		// requests notify no one.
		mListener.set(NullAdvertisingListener.INSTANCE);
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void setUserIdentifier(@Nullable final String userIdentifier, @Nullable Map<String, Object> extra) {
		mLog.d("OFFER_WALL", "UPDATE", "USER_ID", "l", "fyber", "userId", userIdentifier);
		// Null or empty ids are skipped. Otherwise Fyber is started with the app id and the
		// current activity on the UI thread, and the user id is set on the settings that start
		// returns.
		if (!TextUtils.isEmpty(userIdentifier)) {
			Common.runOnUIThread(new Runnable() {
				@Override
				public void run() {
					Fyber.Settings fyberSettings = Fyber
						.with(mAppId, Common.call(mActivityGetter))
						.start();
					fyberSettings.updateUserId(userIdentifier);
				}
			});
		}
	}

	@Override
	public void discard(@NonNull String advertisementType, @NonNull String identifier, @Nullable Map<String, Object> extra) {
		// NOP
	}

	@Override
	public void setCustomProperties(@Nullable Map<String, Object> properties) {
		// NOP
	}

	/**
	 * Holds one request's placement and optional MoPub listener. Every path ends in onAdShown,
	 * onAdDismissed or onAdFailed on that listener when it is present.
	 */
	private class FyberListener implements RequestCallback {
		private final String mPlacement;
		private final MoPubOfferWallListener mMoPubOfferWallListener;
		public FyberListener(String placement, MoPubOfferWallListener moPubOfferWallListener) {
			this.mPlacement = placement;
			this.mMoPubOfferWallListener = moPubOfferWallListener;
		}

		@Override
		public void onAdAvailable(final Intent intent) {
			mListener.get().onPlacementEvent(new PlacementEvent("offerWall", mPlacement, "showStarted", null, null));

			// The wall's intent is started before the MoPub listener is told the ad was shown.
			setupAndStartActivityForResult(intent);

			if (mMoPubOfferWallListener != null) {
				mMoPubOfferWallListener.onAdShown();
			}
		}

		@Override
		public void onAdNotAvailable(AdFormat adFormat) {
			Exception e = new Exception("Offer wall is not available");
			mLog.e("OFFER_WALL", "SHOW", "ERROR", "l", "fyber", "placement", mPlacement, "e", e);
			mListener.get().onPlacementEvent(new PlacementEvent("offerWall", mPlacement, "showStarted", e, null));

			if (mMoPubOfferWallListener != null) {
				mMoPubOfferWallListener.onAdFailed();
			}
		}

		@Override
		public void onRequestError(RequestError requestError) {
			// The request error's description becomes the message of the exception reported as a
			// failed showStarted.
			Exception e = new Exception(requestError.getDescription());
			mLog.e("OFFER_WALL", "SHOW", "ERROR", "l", "fyber", "placement", mPlacement, "e", e);
			mListener.get().onPlacementEvent(new PlacementEvent("offerWall", mPlacement, "showStarted", e, null));

			if (mMoPubOfferWallListener != null) {
				mMoPubOfferWallListener.onAdFailed();
			}
		}


		private void setupAndStartActivityForResult(final Intent intent) {
			OnActivityResultHelperActivity.ActivityForResultStarter starter = new OnActivityResultHelperActivity.ActivityForResultStarter() {
				@Override
				public void start(Activity activity) {
					activity.startActivityForResult(intent, OFFER_WALL_REQUEST_CODE);
				}
			};

			// The random suffix gives each request its own key, so concurrent walls do not share a
			// callback.
			String senderId = "Fyber-" + Common.uuid();
			OnActivityResultHelperActivity.register(senderId, starter, new OnActivityResultHelperActivity.Callback() {
				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					mLog.d("OFFER_WALL", "ACTIVITY", "RESULT", "l", "fyber", "requestCode", requestCode, "resultCode", resultCode, "intent", data);
					// Results with any other request code are ignored and produce no event.
					if (requestCode == OFFER_WALL_REQUEST_CODE) {
						mListener.get().onPlacementEvent(new PlacementEvent("offerWall", mPlacement, "showFinished", null, null));
						if (mMoPubOfferWallListener != null) {
							mMoPubOfferWallListener.onAdDismissed();
						}
					}
				}

				@Override
				public void onError(Throwable throwable) {
					mLog.e("OFFER_WALL", "SHOW", "ERROR", "l", "fyber", "placement", mPlacement, "e", throwable);
					// A launch error closes the placement as showFinished carrying the throwable,
					// and the MoPub listener gets onAdFailed, not onAdDismissed.
					mListener.get().onPlacementEvent(new PlacementEvent("offerWall", mPlacement, "showFinished", throwable, null));

					if (mMoPubOfferWallListener != null) {
						mMoPubOfferWallListener.onAdFailed();
					}
				}
			});

			Activity activity = Common.call(mActivityGetter);
			// The helper activity receives the sender id in the "id" extra, the same key under
			// which the starter and callback were registered above.
			activity.startActivity(new Intent(Common.call(mActivityGetter), OnActivityResultHelperActivity.class).putExtra("id", senderId));
		}
	}
}
