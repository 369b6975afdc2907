package com.nordanix.plugins.gluupsight;

/**
 * A granted reward; confirm() is the hook for acknowledging it once it has been delivered.
 */
public abstract class Reward
{
    protected Reward()
    {
    }

    /**
     * Maps currencyId to the reward's source and val to its item.
     */
    public static Reward createSimpleReward(String currencyId, int amount, String val)
    {
        return new SimpleReward(currencyId, amount, val);
    }

    public abstract String getSource();
    public abstract int getAmount();

    public abstract String getItem();
    public abstract void confirm();
}
