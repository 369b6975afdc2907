/*
 * Shows Tapjoy offer walls through the IAdvertising interface, doing all of its work on show. show
 * maps the caller's placement to a Tapjoy placement id and checks that the Tapjoy SDK is
 * connected, then requests content. A TapjoyListener created for that call shows the content once
 * it is ready. It reports every outcome to the shared advertising listener and to an optional
 * MoPub offer wall listener taken from the show extras. Failures at any stage are reported as a
 * "showStarted" event carrying an exception, and onPause/onResume end and start the Tapjoy
 * session.
 */
package csdk.gluads.tapjoy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mopub.offerwall.MoPubOfferWallListener;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import csdk.gluads.IAdvertising;
import csdk.gluads.IAdvertisingListener;
import csdk.gluads.PlacementEvent;
import csdk.gluads.impl.NullAdvertisingListener;
import csdk.gluads.util.Common;
import csdk.gluads.util.log.YLogger;
import csdk.gluads.util.log.YLoggerFactory;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class TapjoyOfferWallManager implements IAdvertising {
    private final YLogger mLog = YLoggerFactory.getLogger(getClass());
    /**
     * Starts as NullAdvertisingListener so every mListener.get() call can fire events without a
     * null check; the AtomicReference lets setAdvertisingListener replace it while callbacks read
     * it.
     */
    private final AtomicReference<IAdvertisingListener> mListener =
            new AtomicReference<IAdvertisingListener>(NullAdvertisingListener.INSTANCE);
    /**
     * Filled once in the constructor; it maps advertising placement names to Tapjoy placement ids.
     */
    private final Map<String, String> mPlacementToPlacementId =
            Common.createMap();
    private final String mDefaultPlacementId;

    /**
     *
     * @param placementMapping map OfferWall placement (advertising placement) to Tapjoy API offer
     *                         wall placement
     * @param defaultPlacementId default Tapjoy API offer wall placement to be used when there is no
     *                           a mapping in {@code placementMapping}
     */
    public TapjoyOfferWallManager(Map<String, String> placementMapping,
                                  String defaultPlacementId) {
        // Entries are copied, so later changes to the caller's map do not affect lookups; a null
        // map throws here.
        mPlacementToPlacementId.putAll(placementMapping);
        mDefaultPlacementId = defaultPlacementId;
    }

    @Override
    public boolean isLoaded(
            @NonNull String advertisementType, @NonNull String placement,
            @Nullable Map<String, Object> properties
    ) {
        // Content is only requested inside show, so nothing is preloaded and the wall is always
        // reported as ready.
        return true;
    }

    @Override
    public void load(
            @NonNull String advertisementType, @NonNull String placement,
            @Nullable Map<String, Object> properties
    ) {

    }

    @Override
    public void show(
            @NonNull String advertisementType, @NonNull String placement,
            @Nullable Map<String, Object> extra
    ) {
        mLog.d(
                "OFFER_WALL", "SHOW", null,
                "l", "tapjoy", "placement", placement
        );
        // Resolves the Tapjoy id, passing mDefaultPlacementId to Common.get as the fallback for
        // placements with no mapping.
        final String placementId = Common.get(
                mPlacementToPlacementId,
                placement,
                mDefaultPlacementId
        );
        // Optional listener carried in the extras under "moPubOfferWallListener"; each of its
        // calls below is guarded by a null check.
        final MoPubOfferWallListener moPubOfferWallListener = Common.get(
                extra,
                "moPubOfferWallListener"
        );
        // TextUtils.isEmpty is true for both null and "", so an unmapped placement with an empty
        // default fails here before Tapjoy is touched.
        if (TextUtils.isEmpty(placementId)){
            final Exception e = new IllegalArgumentException("No mapping for " + placement);
            mLog.e(
                    "OFFER_WALL", "SHOW", "ERROR",
                    "l", "tapjoy", "placement", placement, "e", e
            );
            // Failure is signalled as a "showStarted" event whose exception is set; no
            // "showFinished" event follows it.
            mListener.get().onPlacementEvent(new PlacementEvent(
                            "offerWall", placement, "showStarted", e, null)
            );
            if (moPubOfferWallListener != null) {
                moPubOfferWallListener.onAdFailed();
            }
        } else if (!Tapjoy.isConnected()) {
            // Checked only after the mapping succeeds, so a missing mapping is reported in
            // preference to a disconnected SDK.
            final Exception e = new Exception("Tapjoy SDK is not initialized.");
            mLog.e(
                    "OFFER_WALL", "SHOW", "ERROR",
                    "l", "tapjoy", "placement", placement, "e", e
            );
            mListener.get().onPlacementEvent(new PlacementEvent(
                    "offerWall", placement, "showStarted", e, null)
            );
            if (moPubOfferWallListener != null) {
                moPubOfferWallListener.onAdFailed();
            }
        } else {
            // A fresh listener per show binds the caller's placement name rather than the Tapjoy
            // id, so events carry the name the caller used.
            final TJPlacementListener tapjoyListener = new TapjoyListener(
                    placement, moPubOfferWallListener
            );
            final TJPlacement tapjoyPlacement = Tapjoy.getPlacement(
                    placementId, tapjoyListener
            );
            // Asynchronous: the outcome arrives later through the TapjoyListener callbacks, not
            // through this method.
            tapjoyPlacement.requestContent();
        }
    }

    @Override
    public void setAdvertisingListener(@Nullable IAdvertisingListener listener) {
        // A null listener is replaced with NullAdvertisingListener to keep the non-null rule that
        // the callbacks rely on.
        mListener.set(listener == null? NullAdvertisingListener.INSTANCE : listener);
    }

    @Override
    public void onAdvertisementImpression(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> params) {

    }

    @Override
    public void onAdvertisementClick(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> params){

    }

    @Override
    public void discard(
            @NonNull String advertisementType, @NonNull String placement,
            @Nullable Map<String, Object> properties
    ) {

    }

    @Override
    public void destroy() {
        // Ends the session first and then detaches the listener, so callbacks from requests still
        // pending go to the no-op listener.
        onPause();
        mListener.set(NullAdvertisingListener.INSTANCE);
    }

    @Override
    public void onPause() {
        // Session calls are skipped while the SDK is not connected.
        if (Tapjoy.isConnected()) {
            Tapjoy.endSession();
        }
    }

    @Override
    public void onResume() {
        if (Tapjoy.isConnected()) {
            Tapjoy.startSession();
        }
    }

    @Override
    public void setUserIdentifier(
            @Nullable String userIdentifier, @Nullable Map<String, Object> parameters
    ) {
        mLog.d(
                "OFFER_WALL", "UPDATE", "USER_ID",
                "l", "tapjoy", "userId", userIdentifier
        );
        // Null or empty ids are ignored, leaving any id already set in Tapjoy unchanged.
        if (!TextUtils.isEmpty(userIdentifier)) {
            Tapjoy.setUserID(userIdentifier);
        }
    }

    @Override
    public void setCustomProperties(@Nullable Map<String, Object> properties) {
    }

    /**
     * Non-static so its callbacks can reach the outer mLog and mListener; each instance serves a
     * single show request.
     */
    private class TapjoyListener implements TJPlacementListener {
        private final String mPlacement;
        private final MoPubOfferWallListener mMoPubOfferWallListener;

        public TapjoyListener(String placement, MoPubOfferWallListener moPubOfferWallListener) {
            mPlacement = placement;
            mMoPubOfferWallListener = moPubOfferWallListener;
        }

        @Override
        public void onRequestSuccess(TJPlacement tjPlacement) {
            // A successful request with no content is reported as a failure; when content is
            // available, the flow continues in onContentReady.
            if (!tjPlacement.isContentAvailable()) {
                final Exception e = new Exception(
                        "Content is not available for " + tjPlacement.getName()
                );
                mLog.e(
                        "OFFER_WALL", "SHOW", "ERROR",
                        "l", "tapjoy", "placement", tjPlacement.getName(), "e", e
                );
                mListener.get().onPlacementEvent(new PlacementEvent(
                        "offerWall", mPlacement, "showStarted", e, null)
                );
                if (mMoPubOfferWallListener != null) {
                    mMoPubOfferWallListener.onAdFailed();
                }
            }
        }

        @Override
        public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
            // Only the Tapjoy error message is kept, wrapped in a plain Exception.
            final Exception e = new Exception(tjError.message);
            mLog.e(
                    "OFFER_WALL", "SHOW", "ERROR",
                    "l", "tapjoy", "placement", tjPlacement.getName(), "e", e
            );
            mListener.get().onPlacementEvent(new PlacementEvent(
                    "offerWall", mPlacement, "showStarted", e, null)
            );
            if (mMoPubOfferWallListener != null) {
                mMoPubOfferWallListener.onAdFailed();
            }
        }

        @Override
        public void onContentReady(TJPlacement tjPlacement) {
            // Content is shown as soon as it is ready, completing the show call that requested it.
            tjPlacement.showContent();
        }

        @Override
        public void onContentShow(TJPlacement tjPlacement) {
            // A "showStarted" event with a null exception marks a successful show.
            mListener.get().onPlacementEvent(new PlacementEvent(
                    "offerWall", mPlacement, "showStarted", null, null)
            );
            if (mMoPubOfferWallListener != null) {
                mMoPubOfferWallListener.onAdShown();
            }
        }

        @Override
        public void onContentDismiss(TJPlacement tjPlacement) {
            // Dismissal is the only path that produces "showFinished".
            mListener.get().onPlacementEvent(new PlacementEvent(
                    "offerWall", mPlacement, "showFinished", null, null)
            );
            if (mMoPubOfferWallListener != null) {
                mMoPubOfferWallListener.onAdDismissed();
            }
        }

        @Override
        public void onPurchaseRequest(
                TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s
        ) {

        }

        @Override
        public void onRewardRequest(
                TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i
        ) {

        }
    }
}
