/*
 * Maps item types to and from the ints exchanged with Unity.
 */
package com.nordanix.plugins.ainapppurchase;

/**
 * Item types. The int values go to Unity and come back from it, so they are fixed.
 */
public enum InAppPurchaseType
{
    INAPPPURCHASE(0),
    INAPPPURCHASE_MANAGED(1),
    INAPPPURCHASE_UNMANAGED(2),
    SUBSCRIPTION(3),
    UNKNOWN(4);

    private final int mValue;

    InAppPurchaseType(int value)
    {
        mValue = value;
    }

    public int toInt()
    {
        return mValue;
    }

    /**
     * A linear scan over values(). Any int outside 0 to 4, such as 7 or -1, returns UNKNOWN rather
     * than throwing.
     */
    public static InAppPurchaseType fromInt(int value)
    {
        for (InAppPurchaseType type : values())
        {
            if (type.mValue == value)
            {
                return type;
            }
        }
        return UNKNOWN;
    }
}
