/*
 * The object Unity calls into. Each method converts Unity's strings and ints into AInAppPurchase
 * types and passes the call through to the wrapped store. getItem is the one exception: it is
 * answered by the callbacks object, not the store.
 */
package com.nordanix.plugins.ainapppurchase.unity;

import com.nordanix.plugins.ainapppurchase.AInAppPurchase;
import com.nordanix.plugins.ainapppurchase.InAppPurchaseType;
import com.nordanix.plugins.ainapppurchase.ItemDescription;
import com.nordanix.plugins.ainapppurchase.StoreCapability;
import com.nordanix.plugins.ainapppurchase.util.StringUtils;

/**
 * AInAppPurchase for Unity: sku lists come joined with '|', item types as {@link InAppPurchaseType#toInt()},
 * capabilities by name.
 */
public class UnityAInAppPurchase
{
    private final AInAppPurchase mIap;
    private final UnityAInAppPurchaseCallbacks mCallbacks;

    public UnityAInAppPurchase(AInAppPurchase iap, UnityAInAppPurchaseCallbacks callbacks)
    {
        mIap = iap;
        mCallbacks = callbacks;
    }

    public void validateSkus(String skus)
    {
        // For example, "a|b|c" becomes the list a, b, c.
        mIap.validateSkus(StringUtils.parseList(skus));
    }

    public boolean isSupported(String capability)
    {
        // valueOf needs the exact constant name, such as "SUBSCRIPTIONS"; any other string throws
        // IllegalArgumentException.
        return mIap.isSupported(StoreCapability.valueOf(capability));
    }

    public String getUserId()
    {
        return mIap.getUserId();
    }

    public boolean isUserPromoEligible()
    {
        return mIap.isUserPromoEligible();
    }

    public void destroy()
    {
        mIap.destroy();
    }

    public void queryStoreItems(String skus)
    {
        mIap.queryStoreItems(StringUtils.parseList(skus));
    }

    public ItemDescription getItem(String sku)
    {
        // Answered from the callbacks object, not from the store.
        return mCallbacks.getItem(sku);
    }

    public void requestPurchase(String sku, int type, String developerPayload)
    {
        // An int outside 0 to 4 becomes UNKNOWN here rather than failing.
        mIap.requestPurchase(sku, InAppPurchaseType.fromInt(type), developerPayload);
    }

    public void confirm(String token, String sku, int type)
    {
        mIap.confirm(token, sku, InAppPurchaseType.fromInt(type));
    }

    public void queryOwnedItems()
    {
        mIap.queryOwnedItems();
    }

    public void launchRateTheGame()
    {
        mIap.launchRateTheGame();
    }

    public void launchGetMoreGames()
    {
        mIap.launchGetMoreGames();
    }
}
