/*
 * Routes each advertising call to the handler registered under its advertisementType key, and
 * relays events from those handlers to one outer listener. Call initialize after construction: it
 * registers this object as every handler's listener, so handler callbacks pass through
 * onPlacementEvent, onRewardReceived and onCustomActionReceived to whichever listener is current.
 * Per-type calls pick one handler from the map, while lifecycle, user identifier and custom
 * property calls go to all of them. An unknown type gets a failed event from load and show, false
 * from isLoaded, and an UnsupportedOperationException from impression, click and discard.
 */
package csdk.gluads.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import csdk.gluads.CustomAction;
import csdk.gluads.IAdvertising;
import csdk.gluads.IAdvertisingListener;
import csdk.gluads.PlacementEvent;
import csdk.gluads.Reward;
import csdk.gluads.util.Common;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Serves as a facade to different kinds of service implementors of Advertising.
 *
 */
public class AdvertisingImpl implements IAdvertising, IAdvertisingListener {

  /**
   * Keyed by advertisementType and stored as given, not copied, so destroy also empties the
   * caller's map.
   */
  private final Map<String, IAdvertising> handlers;
  /**
   * Never holds null, because null is replaced by NullAdvertisingListener.INSTANCE, so the relay
   * methods call get() without a check. Being atomic, a listener swapped on one thread is seen by
   * relays running on another.
   */
  private final AtomicReference<IAdvertisingListener> listener;

  public AdvertisingImpl(@NonNull Map<String, IAdvertising> handlers) {
    Common.require(handlers != null, "handlers can't be null.");
    this.listener = new AtomicReference<>(NullAdvertisingListener.INSTANCE);
    this.handlers = handlers;
  }

  /**
   * Must run before handlers produce events; until it runs, their events do not pass through this
   * object.
   */
  public void initialize() {
    for (IAdvertising handler : handlers.values()) {
      handler.setAdvertisingListener(this);
    }
  }

  @Override
  public void setAdvertisingListener(@Nullable IAdvertisingListener listener) {
    this.listener.set(listener != null ? listener : NullAdvertisingListener.INSTANCE);
  }

  @Override
  public boolean isLoaded(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> extra) {
    Common.require(advertisementType != null, "advertisementType can't be null.");
    Common.require(placement != null, "placement can't be null.");

    IAdvertising handler = handlers.get(advertisementType);
    // A type with no handler counts as not loaded instead of failing.
    return handler != null ? handler.isLoaded(advertisementType, placement, extra) : false;
  }

  @Override
  public void load(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> extra) {
    Common.require(advertisementType != null, "advertisementType can't be null.");
    Common.require(placement != null, "placement can't be null.");

    IAdvertising handler = handlers.get(advertisementType);
    if (handler != null) {
      handler.load(advertisementType,  placement,  extra);
    } else {
      // With no handler, the caller still gets a loadFinished event carrying an
      // UnsupportedOperationException, so anyone waiting for loadFinished receives one.
      listener.get().onPlacementEvent(new PlacementEvent(
          advertisementType, placement, "loadFinished", new UnsupportedOperationException("Unknown advertisementType: " + advertisementType + "."), null));
    }
  }

  @Override
  public void show(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> extra) {
    Common.require(advertisementType != null, "advertisementType can't be null.");
    Common.require(placement != null, "placement can't be null.");

    IAdvertising handler = handlers.get(advertisementType);
    if (handler != null) {
      handler.show(advertisementType,  placement,  extra);
    } else {
      // As in load, an unknown type ends in a showFinished event that carries the error.
      listener.get().onPlacementEvent(new PlacementEvent(
          advertisementType, placement, "showFinished", new UnsupportedOperationException("Unknown advertisementType: " + advertisementType + "."), null));
    }
  }

  @Override
  public void onAdvertisementImpression(@NonNull String advertisementType, @NonNull String identifier, @Nullable Map<String, Object> extra) {
    Common.require(advertisementType != null, "advertisementType can't be null.");
    Common.require(identifier != null, "identifier can't be null.");

    IAdvertising handler = handlers.get(advertisementType);
    if (handler != null) {
      handler.onAdvertisementImpression(advertisementType, identifier, extra);
    } else {
      // Unlike load and show, these tracking calls throw for an unknown type instead of sending an
      // event.
      throw new UnsupportedOperationException("Unknown advertisementType: " + advertisementType + ".");
    }
  }

  @Override
  public void onAdvertisementClick(@NonNull String advertisementType, @NonNull String identifier, @Nullable Map<String, Object> extra) {
    Common.require(advertisementType != null, "advertisementType can't be null.");
    Common.require(identifier != null, "identifier can't be null.");

    IAdvertising handler = handlers.get(advertisementType);
    if (handler != null) {
      handler.onAdvertisementClick(advertisementType, identifier, extra);
    } else {
      throw new UnsupportedOperationException("Unknown advertisementType: " + advertisementType + ".");
    }
  }

  @Override
  public void destroy() {
    // The listener is reset first, so events that handlers emit while being destroyed go to
    // NullAdvertisingListener.INSTANCE and not to the old listener.
    listener.set(NullAdvertisingListener.INSTANCE);
    for (IAdvertising handler : handlers.values()) {
      handler.destroy();
    }
    // After clearing, the map is empty: isLoaded returns false, load and show report unknown
    // types, and the broadcast methods do nothing.
    handlers.clear();
  }

  @Override
  public void onPause() {
    for (IAdvertising handler : handlers.values()) {
      handler.onPause();
    }
  }

  @Override
  public void onResume() {
    for (IAdvertising handler : handlers.values()) {
      handler.onResume();
    }
  }

  @Override
  public void setUserIdentifier(@Nullable String userIdentifier, @Nullable Map<String, Object> extra) {
    for (IAdvertising handler : handlers.values()) {
      handler.setUserIdentifier(userIdentifier, extra);
    }
  }

  @Override
  public void discard(@NonNull String advertisementType, @NonNull String identifier, @Nullable Map<String, Object> extra) {
    Common.require(advertisementType != null, "advertisementType can't be null.");
    Common.require(identifier != null, "identifier can't be null.");

    IAdvertising handler = handlers.get(advertisementType);
    if (handler != null) {
      handler.discard(advertisementType, identifier, extra);
    } else {
      throw new UnsupportedOperationException("Unknown advertisementType: " + advertisementType + ".");
    }
  }

  @Override
  public void setCustomProperties(@Nullable Map<String, Object> properties) {
    for (IAdvertising handler : handlers.values()) {
      handler.setCustomProperties(properties);
    }
  }

  @Override
  public void onCustomActionReceived(@NonNull CustomAction action) {
    // Handlers call these relay methods because initialize made this object their listener; each
    // one forwards to the current outer listener.
    listener.get().onCustomActionReceived(action);
  }

  @Override
  public void onPlacementEvent(@NonNull PlacementEvent event) {
    listener.get().onPlacementEvent(event);
  }

  @Override
  public void onRewardReceived(@NonNull Reward reward) {
    listener.get().onRewardReceived(reward);
  }
}
