/*
 * Small helpers for the store code: opening a URI in a viewing activity and settling an item's
 * type from the managed-item list.
 */
package com.nordanix.plugins.ainapppurchase.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.nordanix.plugins.ainapppurchase.InAppPurchaseType;

public class MiscUtils
{
    public static void openUrl(Activity activity, Uri uri)
    {
        // Nothing is caught here, so if no app can view the URI, startActivity's
        // ActivityNotFoundException reaches the caller.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * In-app items become managed or unmanaged by the managed-item list; subscriptions and unknown types stay.
     */
    public static InAppPurchaseType adjustType(InAppPurchaseType type, boolean managed)
    {
        // For example, INAPPPURCHASE with managed false gives INAPPPURCHASE_UNMANAGED, while
        // SUBSCRIPTION stays SUBSCRIPTION either way.
        switch (type)
        {
            case INAPPPURCHASE:
            case INAPPPURCHASE_MANAGED:
            case INAPPPURCHASE_UNMANAGED:
                return managed ? InAppPurchaseType.INAPPPURCHASE_MANAGED : InAppPurchaseType.INAPPPURCHASE_UNMANAGED;
            default:
                return type;
        }
    }
}
