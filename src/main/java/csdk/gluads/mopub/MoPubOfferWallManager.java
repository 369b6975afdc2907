/*
 * Shows MoPub interstitials as offer walls on demand. show maps the placement to an ad unit id,
 * then on the UI thread reuses or creates one MoPubInterstitial per placement. A ready
 * interstitial is shown at once; otherwise it is loaded and shown when the load completes.
 * Outcomes reach the listener as offerWall events: showStarted with an exception on failure,
 * showStarted without one when displayed, and showFinished on dismissal. IAdvertising values found
 * in the constructor's local extras are treated as nested managers and receive pause, resume, user
 * identifier and destroy calls.
 */
package csdk.gluads.mopub;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import csdk.gluads.IAdvertising;
import csdk.gluads.IAdvertisingListener;
import csdk.gluads.PlacementEvent;
import csdk.gluads.impl.NullAdvertisingListener;
import csdk.gluads.util.Common;
import csdk.gluads.util.log.YLogger;
import csdk.gluads.util.log.YLoggerFactory;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

public class MoPubOfferWallManager implements IAdvertising {
	private final YLogger mLog = YLoggerFactory.getLogger(getClass());
	private final Callable<Activity> mActivityGetter;
	private final AtomicReference<IAdvertisingListener> mListener
			= new AtomicReference<IAdvertisingListener>(NullAdvertisingListener.INSTANCE);
	private final Map<String, String> mPlacementToAdUnitId;
	private final String mDefaultAdUnitId;
	/**
	 * Keyed by placement name, not ad unit id; read and written only inside runnables posted to
	 * the UI thread.
	 */
	private final Map<String, MoPubInterstitial> mInterstitials;
	private final Map<String, Object> mLocalExtras;
	/**
	 * Computed once from the copied extras; changes to the extras afterwards do not alter it.
	 */
	private final Set<IAdvertising> mOfferWallManagers;
	
	public MoPubOfferWallManager(
			@NonNull Callable<Activity> activityGetter,
			@NonNull Map<String, String> placementToAdUnitId,
			@Nullable String defaultAdUnitId,
			@NonNull Map<String, Object> localExtras) {
		mActivityGetter = activityGetter;
		mPlacementToAdUnitId = Common.createMap();
		mPlacementToAdUnitId.putAll(placementToAdUnitId);
		mDefaultAdUnitId = defaultAdUnitId;
		mInterstitials = new ConcurrentHashMap<String, MoPubInterstitial>();
		
		mLocalExtras = Common.createMap();
		mLocalExtras.putAll(localExtras);
		mOfferWallManagers = getOfferWallManagers(mLocalExtras);
	}
	
	@Override
	public boolean isLoaded(
			@NonNull String advertisementType,
			@NonNull String placement,
			@Nullable Map<String, Object> extra) {
		// Always true and load does nothing, so callers go straight to show, which loads on
		// demand.
		return true;
	}
	
	@Override
	public void load(
			@NonNull String advertisementType,
			@NonNull String placement,
			@Nullable Map<String, Object> extra) {
	}
	
	@Override
	public void show(
			@NonNull final String advertisementType,
			@NonNull final String placement,
			@Nullable final Map<String, Object> extra) {
		final String adUnitId = Common.get(mPlacementToAdUnitId, placement, mDefaultAdUnitId);
		if (TextUtils.isEmpty(adUnitId)) {
			// Reported synchronously on the calling thread, without posting to the UI thread.
			reportFailedEvent(placement, new IllegalArgumentException("No mapping for " + placement));
		} else {
			Common.runOnUIThread(new Runnable() {
				@Override
				public void run() {
					MoPubInterstitial moPubInterstitial = mInterstitials.get(placement);
					if (moPubInterstitial == null) {
						moPubInterstitial = new MoPubInterstitial(Common.call(mActivityGetter), adUnitId);
						// Each interstitial gets its own copy of the extras with the placement
						// added under the placement key.
						Map<String, Object> updatedLocalExtras = Common.createMap();
						updatedLocalExtras.putAll(mLocalExtras);
						updatedLocalExtras.put("placement", placement);
						moPubInterstitial.setLocalExtras(updatedLocalExtras);
						// Keywords apply only when the interstitial is first created; later shows
						// for the same placement reuse it and ignore new keywords.
						String moPubKeywords = Common.get(extra, "keywords");
						if (!TextUtils.isEmpty(moPubKeywords)) {
							moPubInterstitial.setKeywords(moPubKeywords);
						}
						mInterstitials.put(placement, moPubInterstitial);
					}

					// The listener is attached only on the load path; its onInterstitialLoaded
					// calls doShow, so the wall appears once the load completes.
					if (moPubInterstitial.isReady()) {
						doShow(placement);
					} else {
						moPubInterstitial.setInterstitialAdListener(new InterstitialAdListener(placement));
						moPubInterstitial.load();
					}
				}
			});
		}
	}
	
	@Override
	public void setAdvertisingListener(@Nullable IAdvertisingListener listener) {
		mListener.set(listener == null ? NullAdvertisingListener.INSTANCE : listener);
	}
	
	@Override
	public void onAdvertisementImpression(
			@NonNull String advertisementType,
			@NonNull String identifier,
			@Nullable Map<String, Object> eventExtra) {
	}
	
	@Override
	public void onAdvertisementClick(
			@NonNull String advertisementType,
			@NonNull String identifier,
			@Nullable Map<String, Object> eventExtra) {
	}
	
	@Override
	public void destroy() {
		// Nested managers are destroyed synchronously and interstitials later on the UI thread;
		// the listener is reset at once, so events in between reach the null listener.
		for (IAdvertising advertising : mOfferWallManagers) {
			advertising.destroy();
		}
		Common.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				for (MoPubInterstitial interstitial : mInterstitials.values()) {
					interstitial.destroy();
				}
				mInterstitials.clear();
			}
		});
		mListener.set(NullAdvertisingListener.INSTANCE);
	}

	@Override
	public void onPause() {
		for (IAdvertising advertising : mOfferWallManagers) {
			advertising.onPause();
		}
	}

	@Override
	public void onResume() {
		for (IAdvertising advertising : mOfferWallManagers) {
			advertising.onResume();
		}
	}
	
	@Override
	public void setUserIdentifier(
			@Nullable String userIdentifier,
			@Nullable Map<String, Object> extra) {
		for (IAdvertising advertising : mOfferWallManagers) {
			advertising.setUserIdentifier(userIdentifier, extra);
		}
	}
	
	@Override
	public void discard(
			@NonNull String advertisementType,
			@NonNull String identifier,
			@Nullable Map<String, Object> eventExtra) {
		
	}	
	
	@Override
	public void setCustomProperties(@Nullable Map<String, Object> properties) {
	}
	
	// Collects the advertising managers passed along in the local extras
	private static Set<IAdvertising> getOfferWallManagers(@NonNull Map<String, Object> localExtras) {
		// A HashSet keeps one entry for an instance stored under several keys, so it gets each
		// lifecycle call once.
		Set<IAdvertising> offerWallManagers = new HashSet<IAdvertising>();
		for (Map.Entry<String, Object> entry : localExtras.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof IAdvertising) {
				offerWallManagers.add((IAdvertising) value);
			}
		}
		return offerWallManagers;
	}
	
	/**
	 * Readiness is checked again on the UI thread because this also runs from the load callback,
	 * where the cached interstitial may be gone after destroy.
	 */
	private void doShow(@NonNull final String placement) {
		Common.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				MoPubInterstitial moPubInterstitial = mInterstitials.get(placement);
				if (moPubInterstitial != null && moPubInterstitial.isReady()) {
					moPubInterstitial.show();
				} else {
					reportFailedEvent(placement, new Exception("Offer wall is not available"));
				}
			}
		});
	}
	
	private void reportFailedEvent(@NonNull String placement, @NonNull Exception e) {
		mLog.e("OFFER_WALL", "SHOW", "ERROR", "l", "moPub", "placement", placement, "e", e);
		// Every failure uses the showStarted event name with an exception, the same name a
		// successful display uses without one.
		mListener.get().onPlacementEvent(
				new PlacementEvent("offerWall", placement, "showStarted", e, null));
	}
	
	private class InterstitialAdListener implements MoPubInterstitial.InterstitialAdListener {
		private final String mPlacement;
		
		public InterstitialAdListener(String placement) {
			mPlacement = placement;
		}
		
		@Override
		public void onInterstitialLoaded(MoPubInterstitial interstitial) {
			doShow(mPlacement);
		}

		@Override
		public void onInterstitialFailed(
				MoPubInterstitial interstitial,
				MoPubErrorCode errorCode) {
			// The MoPub error code is dropped; the listener gets the same generic exception as a
			// not-ready show.
			reportFailedEvent(mPlacement, new Exception("Offer wall is not available"));
		}
		
		@Override
		public void onInterstitialShown(MoPubInterstitial interstitial) {			
			mListener.get().onPlacementEvent(
					new PlacementEvent("offerWall", mPlacement, "showStarted", null, null));
		}
		
		@Override
		public void onInterstitialClicked(MoPubInterstitial interstitial) {
		}
		
		@Override
		public void onInterstitialDismissed(MoPubInterstitial interstitial) {
			// The interstitial stays cached after dismissal; the next show for this placement
			// reloads it if it is not ready.
			mListener.get().onPlacementEvent(
					new PlacementEvent("offerWall", mPlacement, "showFinished", null, null));
		}
	}
}
