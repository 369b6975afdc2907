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
     * A SimpleReward with the given source, amount and item.
     */
    public static Reward createSimpleReward(String source, int amount, String item)
    {
        return new SimpleReward(source, amount, item);
    }

    public abstract String getSource();
    public abstract int getAmount();

    public abstract String getItem();
    public abstract void confirm();
}
