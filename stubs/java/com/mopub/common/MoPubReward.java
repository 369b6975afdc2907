// Stand-in for MoPub's com.mopub.common.MoPubReward (the MoPub ads SDK is not served by any
// registry): a reward a rewarded video offers or grants, a label and an amount.
package com.mopub.common;

public class MoPubReward {
    public static final int NO_REWARD_AMOUNT = -123;

    private final boolean mSuccess;
    private final String mLabel;
    private final int mAmount;

    private MoPubReward(boolean success, String label, int amount) {
        mSuccess = success;
        mLabel = label;
        mAmount = amount;
    }

    public static MoPubReward success(String label, int amount) {
        return new MoPubReward(true, label, amount);
    }

    public boolean isSuccessful() {
        return mSuccess;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getAmount() {
        return mAmount;
    }

    @Override
    public String toString() {
        return "MoPubReward \"" + mLabel + "\" " + mAmount;
    }
}
