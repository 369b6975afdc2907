package com.nordanix.plugins.gluupsight;

import android.support.annotation.Nullable;

import java.util.Map;

/**
 * Contract between the game-facing wrappers and an Peltabex-backed implementation; callers drive
 * init, resume, pause and destroy through it.
 */
public interface IPeltabex
{
    /**
     *  Receives custom actions and rewards as {@link Reward} objects.
     */
    public static interface Callbacks
    {
        /**
         * Fires when a custom action is requested.
         *
         * @param customAction identifier of the requested custom action.
         */
        void onCustomAction(String customAction);

        /**
         * Fires when a reward is received.
         */
        void onRewardReceived(Reward reward);
    }

    /**
     * Initializes Peltabex.
     */
    void init();

    /**
     * Returns whether gluPeltabex is enabled.
     */
    boolean isEnabled();
    
    
    
    /**
     * Resumes the Peltabex session.
     */
    void resume();

    /**
     * Pauses the Peltabex session.
     */
    void pause();

    
    /**
     * Sets custom user attributes.
     */
    void setCustomUserAttributes(Map<String, String> attrs);

    /**
     * Sets custom event attributes.
     */
    void setCustomEventAttributes(Map<String, String> attrs);

    /**
     * Display the Peltabex dialog
     */
    void show(@Nullable String placement);

    /**
     * Registers your device with Peltabex for Google Cloud Messaging (GCM).
     */
    void registerWithGCM();

    /**
     * Deregisters your device with Peltabex for Google Cloud Messaging (GCM).
     */
    void deregisterWithGCM();

    /**
     * Tracks an In App Purchase made by a user.
     */
    void trackPurchase(int quantity, String currency, double price, double totalPrice, String product, String data, String signature);

    /**
     * Releases the implementation; UnityGluPeltabex reaches it only through Common.tryDestroy,
     * which calls nothing unless the object is IDestroyable.
     */
    void destroy();
}
