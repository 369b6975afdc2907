/*
 * Creates the Google Play or Amazon implementation with the shared activity getter and callbacks,
 * then calls init on it before returning. Every instance a caller receives has therefore already
 * had init called, and its outcome, such as onConnected or onFailed, comes through the callbacks.
 */
package com.nordanix.plugins.ainapppurchase;

import android.app.Activity;

import com.nordanix.plugins.ainapppurchase.amazon.AmazonIAP;
import com.nordanix.plugins.ainapppurchase.googlev3.GoogleIAP;
import com.nordanix.plugins.ainapppurchase.util.Common;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Builds the store's AInAppPurchase and initialises it; the connection is reported through the callbacks.
 */
public class AInAppPurchaseFactory
{
    private final Callable<Activity> mActivityGetter;
    private final AInAppPurchase.Callbacks mCallbacks;

    public AInAppPurchaseFactory(Callable<Activity> activityGetter, AInAppPurchase.Callbacks callbacks)
    {
        Common.require(activityGetter != null, "activityGetter == null");
        Common.require(callbacks != null, "callbacks can't be null");
        mActivityGetter = activityGetter;
        mCallbacks = callbacks;
    }

    /**
     * publicKey, managedItems and subscriptionGroups are passed to GoogleIAP as given.
     */
    public AInAppPurchase createGoogleIAP(String publicKey, Collection<String> managedItems,
                                          Collection<List<String>> subscriptionGroups)
    {
        return init(new GoogleIAP(mActivityGetter, mCallbacks, publicKey, managedItems, subscriptionGroups));
    }

    public AInAppPurchase createAmazonIAP()
    {
        return init(new AmazonIAP(mActivityGetter, mCallbacks));
    }

    /**
     * The only place init is called, so both create methods return an instance that has already
     * been initialised.
     */
    private static AInAppPurchase init(AInAppPurchase iap)
    {
        iap.init();
        return iap;
    }
}
