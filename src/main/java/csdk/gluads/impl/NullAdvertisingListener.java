/*
 * Implements every IAdvertisingListener method with an empty body, so every event passed to it is
 * dropped.
 */
package csdk.gluads.impl;

import android.support.annotation.NonNull;

import csdk.gluads.CustomAction;
import csdk.gluads.IAdvertisingListener;
import csdk.gluads.PlacementEvent;
import csdk.gluads.Reward;

/**
 * The listener in place of none: drops every event.
 */
public class NullAdvertisingListener implements IAdvertisingListener {
    /**
     * The class holds no fields, so this one instance can be shared by every caller.
     */
    public static final NullAdvertisingListener INSTANCE = new NullAdvertisingListener();

    @Override
    public void onCustomActionReceived(@NonNull CustomAction customAction) {
    }

    @Override
    public void onPlacementEvent(@NonNull PlacementEvent placementEvent) {
    }

    @Override
    public void onRewardReceived(@NonNull Reward reward) {
    }
}
