/*
 * Serves interstitial ads from the MoPub SDK, keeping one MoPubInterstitial per placement that is
 * created on its first load and reused afterwards. load and show post their work to the UI thread
 * through Common.runOnUIThread and report progress to the current listener as PlacementEvents of
 * type interstitial. Each load installs a LoadInterstitialAdListener and each show replaces it
 * with a ShowInterstitialAdListener, so the most recent call decides which SDK callbacks become
 * events. show works only on an interstitial that load has already created, and isLoaded reads the
 * same cache from any thread.
 */
package csdk.gluads.mopub;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import csdk.gluads.DebugSettings;
import csdk.gluads.IAdvertising;
import csdk.gluads.IAdvertisingListener;
import csdk.gluads.KillSwitch;
import csdk.gluads.PlacementEvent;
import csdk.gluads.impl.NullAdvertisingListener;
import csdk.gluads.util.Common;
import csdk.gluads.util.log.YLogger;
import csdk.gluads.util.log.YLoggerFactory;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

public class MoPubInterstitialManager implements IAdvertising {

  private final YLogger mLog = YLoggerFactory.getLogger(getClass());

  /**
   * Never null, because NullAdvertisingListener.INSTANCE stands in when there is no listener.
   */
  private final AtomicReference<IAdvertisingListener> mListener;

  private final String mDefaultAdId;

  /**
   * Filled from the constructor argument by putAll, so later changes to the caller's map do not
   * affect lookups.
   */
  private final Map<String, String> mPlacementToAdUnitId;

  private final Callable<Activity> mActivityGetter;

  /**
   * Keyed by placement name, not by ad unit id. It is concurrent because the UI thread writes it
   * while isLoaded may read it from another thread.
   */
  private final Map<String, MoPubInterstitial> mInterstitials;

  /**
   * One shared map, handed to every interstitial, that carries the kill switch and debug settings
   * under fixed keys.
   */
  private final Map<String, Object> mLocalExtras;

  public MoPubInterstitialManager(Callable<Activity> activityGetter, Map<String, String> placementMapping, String defaultAdId, KillSwitch killSwitch, DebugSettings debugSettings) {

    mListener = new AtomicReference<>(NullAdvertisingListener.INSTANCE);

    mActivityGetter = activityGetter;

    mPlacementToAdUnitId = Common.createMap();
    mPlacementToAdUnitId.putAll(placementMapping);

    mDefaultAdId = defaultAdId;

    mInterstitials = new ConcurrentHashMap<>();

    mLocalExtras = Common.createMap();
    mLocalExtras.put("kill-switch", killSwitch);
    mLocalExtras.put("debug-settings", debugSettings);
  }

  @Override
  public boolean isLoaded(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> extra) {
    boolean result = false;
    // The null check is needed because ConcurrentHashMap.get throws on a null key.
    if (placement != null) {
      MoPubInterstitial interstitial = mInterstitials.get(placement);
      if (interstitial != null && interstitial.isReady()) {
        result = true;
      }
    }
    return result;
  }

  @Override
  public void setAdvertisingListener(@Nullable IAdvertisingListener listener) {
    mListener.set(listener != null ? listener : NullAdvertisingListener.INSTANCE);
  }

  @Override
  public void onAdvertisementImpression(@NonNull String advertisementType, @NonNull String identifier, @Nullable Map<String, Object> extra) {
  }

  @Override
  public void onAdvertisementClick(@NonNull String advertisementType, @NonNull String identifier, @Nullable Map<String, Object> extra) {
  }

  @Override
  public void destroy() {
    Common.runOnUIThread(new Runnable() {

      @Override
      public void run() {
        for (MoPubInterstitial interstitial: mInterstitials.values()) {
          interstitial.destroy();
        }
        mInterstitials.clear();
      }
    });
    // The listener is reset without waiting for the posted cleanup, so callbacks that arrive
    // before the cleanup runs may reach NullAdvertisingListener.INSTANCE.
    mListener.set(NullAdvertisingListener.INSTANCE);
  }

  @Override
  public void onPause() {
    // no need to implement
  }

  @Override
  public void onResume() {
    // no need to implement
  }

  @Override
  public void setUserIdentifier(@Nullable String userIdentifier, @Nullable Map<String, Object> extra) {
    // no need to implement
  }

  @Override
  public void discard(@NonNull String advertisementType, @NonNull String identifier, @Nullable Map<String, Object> extra) {
    // no need to implement
  }

  @Override
  public void setCustomProperties(@Nullable Map<String, Object> properties) {
    // no need to implement
  }

  @Override
  public void load(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> extra) {
    // The ad unit id is resolved on the caller's thread before any UI-thread work, with
    // mDefaultAdId passed as the default argument, so an empty result fails at once.
    final String placementId = Common.get(mPlacementToAdUnitId, placement, mDefaultAdId);
    if (TextUtils.isEmpty(placementId)) {
      Exception e = new IllegalArgumentException("No mapping for " + placement + ".");
      mLog.e("INTERSTITIAL", "LOAD", "ERROR", "n", placement, "l", "moPub", "e", e);
      // This failure is reported as loadStarted with an error, not loadFinished, and no
      // interstitial is created.
      mListener.get().onPlacementEvent(new PlacementEvent("interstitial", placement, "loadStarted", e, null));
      return;
    }

    Common.runOnUIThread(new Runnable() {
      @Override
      public void run() {
        MoPubInterstitial interstitial = mInterstitials.get(placement);
        if (interstitial == null) {
          // Creation needs the current Activity from mActivityGetter. Keywords from extra are
          // applied only here, so a later load for the same placement with different keywords
          // keeps the first ones.
          interstitial = new MoPubInterstitial(Common.call(mActivityGetter), placementId);
          interstitial.setLocalExtras(mLocalExtras);
          final String keywords = Common.get(extra, "keywords");
          if (!TextUtils.isEmpty(keywords)) {
            interstitial.setKeywords(keywords);
          }
          mInterstitials.put(placement, interstitial);
        }

        // An interstitial that is already ready is reported as loaded straight away, without
        // calling load again.
        if (interstitial.isReady()) {
          mLog.d("INTERSTITIAL", "LOAD", "OK", "n", placement, "l", "moPub");
          mListener.get().onPlacementEvent(new PlacementEvent("interstitial", placement, "loadFinished", null, null));
        } else {
          // The listener is set before load() so that any load result reaches this placement's
          // events.
          interstitial.setInterstitialAdListener(new LoadInterstitialAdListener(placement));
          // loadStarted is sent before interstitial.load(), so it always precedes the loadFinished
          // sent by the listener.
          mListener.get().onPlacementEvent(new PlacementEvent("interstitial", placement, "loadStarted", null, null));
          interstitial.load();
        }
      }
    });
  }

  @Override
  public void show(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> extra) {
    Common.runOnUIThread(new Runnable() {
      @Override
      public void run() {
        MoPubInterstitial interstitial = mInterstitials.get(placement);
        // Only a cached, ready interstitial is shown. Showing replaces the load listener, so load
        // outcomes are not reported again until load installs its listener once more.
        if (interstitial != null && interstitial.isReady()) {
          interstitial.setInterstitialAdListener(new ShowInterstitialAdListener(placement));
          interstitial.show();
        } else {
          Exception e = new IllegalStateException("Not ready");
          mLog.e("INTERSTITIAL", "SHOW", "ERROR", "n", placement, "l", "moPub", "e", e);
          // Not being ready is reported as showStarted with an error, and no showFinished follows
          // on this path.
          mListener.get().onPlacementEvent(new PlacementEvent("interstitial", placement, "showStarted", e, null));
        }
      }
    });
  }

  /**
   * Turns SDK load callbacks into loadFinished events, adding an exception on failure; shown,
   * clicked and dismissed callbacks are ignored while it is installed.
   */
  private class LoadInterstitialAdListener implements MoPubInterstitial.InterstitialAdListener {
    public final String mPlacement;

    public LoadInterstitialAdListener(String placement) {
      mPlacement = placement;
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
      mLog.d("INTERSTITIAL", "LOAD", "OK", "n", mPlacement, "l", "moPub");
      mListener.get().onPlacementEvent(new PlacementEvent("interstitial", mPlacement, "loadFinished", null, null));
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
      // The error code survives only as text in the exception message.
      Exception e = new Exception("Failed to load ad: " + errorCode.toString());
      mLog.e("INTERSTITIAL", "LOAD", "ERROR", "n", mPlacement, "l", "moPub", "e", e);
      mListener.get().onPlacementEvent(new PlacementEvent("interstitial", mPlacement, "loadFinished", e, null));
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
      // NOOP
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
      // NOOP
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
      // NOOP
    }
  }

  /**
   * Installed by show, it turns shown, clicked and dismissed callbacks into showStarted, clicked
   * and showFinished events, and ignores load callbacks.
   */
  private class ShowInterstitialAdListener implements MoPubInterstitial.InterstitialAdListener {
    private final String mPlacement;

    public ShowInterstitialAdListener(String placement) {
      mPlacement = placement;
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
      // NOOP
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
      // NOOP
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
      mLog.d("INTERSTITIAL", "SHOW", "START", "n", mPlacement, "l", "moPub");
      mListener.get().onPlacementEvent(new PlacementEvent("interstitial", mPlacement, "showStarted", null, null));
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
      mLog.d("INTERSTITIAL", "CLICK", null, "n", mPlacement, "l", "moPub");
      mListener.get().onPlacementEvent(new PlacementEvent("interstitial", mPlacement, "clicked", null, null));
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
      mLog.d("INTERSTITIAL", "DISMISS", null, "n", mPlacement, "l", "moPub");
      // Dismissal is the only callback that sends showFinished; the interstitial stays cached
      // under its placement.
      mListener.get().onPlacementEvent(new PlacementEvent("interstitial", mPlacement, "showFinished", null, null));
    }
  }
}
