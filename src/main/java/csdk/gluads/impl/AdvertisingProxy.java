/*
 * Base decorator that sits between a caller and an inner IAdvertising. Every request method
 * forwards unchanged to the inner instance, and every event the inner instance reports goes up to
 * whichever listener is currently set. Subclasses override individual requests to add behaviour
 * and use next() and listener() to reach both ends. init() must be called before any request,
 * because the inner reference stays unset until then.
 */
package csdk.gluads.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import csdk.gluads.CustomAction;
import csdk.gluads.IAdvertising;
import csdk.gluads.IAdvertisingListener;
import csdk.gluads.PlacementEvent;
import csdk.gluads.Reward;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public abstract class AdvertisingProxy implements IAdvertising, IAdvertisingListener {

    private IAdvertising mNext;
    /**
     * Atomic so that a listener swap on one thread is seen by events arriving on another. It
     * starts as the null-object listener, so listener() never returns null.
     */
    private final AtomicReference<IAdvertisingListener> mListener;

    protected AdvertisingProxy() {
        mListener = new AtomicReference<IAdvertisingListener>(NullAdvertisingListener.INSTANCE);
    }

    /**
     * Stores the inner instance and registers this proxy as its listener. That registration is how
     * inner events reach onPlacementEvent and the other callbacks below.
     */
    public void init(@NonNull IAdvertising inner) {
        mNext = inner;
        inner.setAdvertisingListener(this);
    }

    public IAdvertising next() {
        return mNext;
    }

    public IAdvertisingListener listener() {
        return mListener.get();
    }

    @Override
    public boolean isLoaded(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> extra) {
        return mNext.isLoaded(advertisementType, placement, extra);
    }

    @Override
    public void load(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> extra) {

        mNext.load(advertisementType, placement, extra);
    }

    @Override
    public void show(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> extra) {
        mNext.show(advertisementType, placement, extra);
    }

    @Override
    public void setAdvertisingListener(@Nullable IAdvertisingListener listener) {
        // Null is replaced by the null-object listener, so later events never fail in listener().
        mListener.set(listener != null ? listener : NullAdvertisingListener.INSTANCE);
    }

    @Override
    public void onAdvertisementImpression(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> extra) {
        mNext.onAdvertisementImpression(advertisementType, placement, extra);
    }

    @Override
    public void onAdvertisementClick(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> extra) {
        mNext.onAdvertisementClick(advertisementType, placement, extra);
    }

    @Override
    public void destroy() {
        mNext.destroy();
    }

    @Override
    public void onPause() {
        mNext.onPause();
    }

    @Override
    public void onResume() {
        mNext.onResume();
    }

    @Override
    public void setUserIdentifier(@Nullable String userId, @Nullable Map<String, Object> userData) {
        mNext.setUserIdentifier(userId, userData);
    }

    @Override
    public void discard(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> extra) {
        mNext.discard(advertisementType, placement, extra);
    }

    @Override
    public void setCustomProperties(@Nullable Map<String, Object> properties) {
        mNext.setCustomProperties(properties);
    }

    /**
     * Events are not inspected here. Subclasses change behaviour by overriding requests, while
     * each event goes to the listener read at the moment it is delivered.
     */
    @Override
    public void onCustomActionReceived(@NonNull CustomAction customAction) {
        listener().onCustomActionReceived(customAction);
    }

    @Override
    public void onPlacementEvent(@NonNull final PlacementEvent placementEvent) {
        listener().onPlacementEvent(placementEvent);
    }

    @Override
    public void onRewardReceived(@NonNull final Reward reward) {
        listener().onRewardReceived(reward);
    }
}
