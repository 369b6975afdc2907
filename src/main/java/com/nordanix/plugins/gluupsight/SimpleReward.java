/*
 * Reward with fixed source, amount and item plus a one-time confirmation. The first confirm call
 * sets the flag and then runs the confirmCore hook, which subclasses can override; later calls do
 * nothing.
 */
package com.nordanix.plugins.gluupsight;

import java.util.Locale;

public class SimpleReward extends Reward
{
    private final String mSource;
    private final int mAmount;
    private final String mItem;
    private boolean mConfirmed;

    public SimpleReward(String source, int amount, String item)
    {
        mSource = source;
        mAmount = amount;
        mItem = item;
    }

    @Override
    public String getSource()
    {
        return mSource;
    }

    @Override
    public int getAmount()
    {
        return mAmount;
    }

    @Override
    public String getItem()
    {
        return mItem;
    }

    @Override
    public final void confirm()
    {
        if (!mConfirmed)
        {
            mConfirmed = true;
            confirmCore();
        }
    }

    @Override
    public String toString()
    {
        // Includes the confirmed flag, for example SimpleReward[shop, 5, coins, false] before
        // confirm and true after it.
        return String.format(Locale.ENGLISH, "SimpleReward[%s, %d, %s, %s]", mSource, mAmount, mItem, mConfirmed);
    }

    protected void confirmCore()
    {
    }
}
