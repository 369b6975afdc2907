/*
 * Stands in for a real ad service: nothing is ever loaded, and load and show answer at once with a
 * finished event carrying an UnsupportedOperationException. Tracking, lifecycle, identifier and
 * property calls do nothing. The only state is the listener, held non-null in an atomic reference.
 */
package csdk.gluads.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import csdk.gluads.IAdvertising;
import csdk.gluads.IAdvertisingListener;
import csdk.gluads.PlacementEvent;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class DummyAdvertising implements IAdvertising {

  private final AtomicReference<IAdvertisingListener> listener;

  public DummyAdvertising() {
    listener = new AtomicReference<>(NullAdvertisingListener.INSTANCE);
  }

  @Override
  public boolean isLoaded(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> extra) {
    // Always false, which matches load never succeeding.
    return false;
  }

  @Override
  public void load(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> extra) {
    // The event is sent synchronously on the caller's thread, before load returns.
    listener.get().onPlacementEvent(new PlacementEvent(
        advertisementType, placement, "loadFinished", new UnsupportedOperationException("Dummy."), null));
  }

  @Override
  public void show(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> extra) {
    listener.get().onPlacementEvent(new PlacementEvent(
        advertisementType, placement, "showFinished", new UnsupportedOperationException("Dummy."), null));
  }

  @Override
  public void setAdvertisingListener(@Nullable IAdvertisingListener listener) {
    // Null becomes NullAdvertisingListener.INSTANCE, so load and show can call get() without a
    // check.
    this.listener.set(listener != null ? listener : NullAdvertisingListener.INSTANCE);
  }

  @Override
  public void onAdvertisementImpression(@NonNull String advertisementType, @NonNull String identifier, @Nullable Map<String, Object> extra) {
  }

  @Override
  public void onAdvertisementClick(@NonNull String advertisementType, @NonNull String identifier, @Nullable Map<String, Object> extra) {
  }

  @Override
  public void destroy() {
    // Load and show still work after destroy, but they report to NullAdvertisingListener.INSTANCE.
    listener.set(NullAdvertisingListener.INSTANCE);
  }

  @Override
  public void onPause() {
  }

  @Override
  public void onResume() {
  }

  @Override
  public void setUserIdentifier(@Nullable String userIdentifier, @Nullable Map<String, Object> extra) {
  }

  @Override
  public void discard(String advertisementType, @NonNull String identifier, @Nullable Map<String, Object> extra) {
  }

  @Override
  public void setCustomProperties(@Nullable Map<String, Object> properties) {
  }
}
