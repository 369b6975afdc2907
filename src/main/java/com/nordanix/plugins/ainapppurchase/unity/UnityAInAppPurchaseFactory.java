/*
 * Wires up the in-app purchase plug-in for Unity. A single callbacks object, bound to the game
 * object's name, serves every store instance this factory creates. The activity is read from
 * UnityPlayer.currentActivity each time it is needed rather than stored.
 */
package com.nordanix.plugins.ainapppurchase.unity;

import android.app.Activity;

import com.nordanix.plugins.ainapppurchase.AInAppPurchaseFactory;
import com.nordanix.plugins.ainapppurchase.util.StringUtils;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;

/**
 * Unity's start of the in-app purchase plug-in: events go to the named game object.
 */
public class UnityAInAppPurchaseFactory
{
    private final UnityAInAppPurchaseCallbacks mCallbacks;
    private final AInAppPurchaseFactory mFactory;

    public UnityAInAppPurchaseFactory(String gameObject)
    {
        mCallbacks = new UnityAInAppPurchaseCallbacks(gameObject);
        mFactory = new AInAppPurchaseFactory(new Callable<Activity>()
        {
            @Override
            public Activity call() throws Exception
            {
                // Read on every call, so a recreated Unity activity is picked up. When there is
                // none, callers get an IllegalStateException instead of a null activity.
                Activity ret = UnityPlayer.currentActivity;
                if (ret == null)
                    throw new IllegalStateException("Unity activity is dead");
                return ret;
            }
        }, mCallbacks);
    }

    /**
     * @param managedItems skus joined with '|'
     * @param subscriptionGroups groups joined with ';', the skus of a group joined with '|'
     */
    public UnityAInAppPurchase createGoogleIAP(String publicKey, String managedItems, String subscriptionGroups)
    {
        // For example, "a|b;c" gives two groups, one holding a and b and one holding c.
        return new UnityAInAppPurchase(mFactory.createGoogleIAP(publicKey, StringUtils.parseList(managedItems),
                StringUtils.parseJaggedList(subscriptionGroups, ";", "\\|")), mCallbacks);
    }

    public UnityAInAppPurchase createAmazonIAP()
    {
        return new UnityAInAppPurchase(mFactory.createAmazonIAP(), mCallbacks);
    }
}
