package csdk.gluads;

import android.support.annotation.NonNull;

/**
 * The interface of handling advertising related event.
 */
public interface IAdvertisingListener {
    /**
     * Each callback receives a non-null object; the Unity bridge serializes each to JSON.
     */
    void onCustomActionReceived(@NonNull CustomAction customAction);
    void onPlacementEvent(@NonNull PlacementEvent placementEvent);
    void onRewardReceived(@NonNull Reward reward);
}
