// Stand-in for Google Mobile Ads' com.google.android.gms.ads.reward.RewardItem (Google Play services
// ads is not served as a jar): the reward a watched video grants. Its callers read none of it.
package com.google.android.gms.ads.reward;

/**
 * Empty in this stub, while the SDK's RewardItem has getType and getAmount.
 */
public interface RewardItem {
}
