/*
 * Holds eight player statistics as an immutable value. Each field is final and is set once by the
 * constructor. UnityPlayGameServicesCallbacks caches an instance and reads its fields through
 * getters that fall back to zero. The integer fields count days, purchases and sessions, and the
 * float fields hold session length, percentiles and probabilities.
 */
package com.nordanix.plugins.asocial.playgameservices;

public class GamerStats {

    public final float averageSessionLength;
    public final float churnProbability;
    public final int daysSinceLastPlayed;
    public final int numberOfPurchases;
    public final int numberOfSessions;
    public final float sessionPercentile;
    public final float spendPercentile;
    public final float spendProbability;

    public GamerStats(float averageSessionLength,
                      float churnProbability,
                      int daysSinceLastPlayed,
                      int numberOfPurchases,
                      int numberOfSessions,
                      float sessionPercentile,
                      float spendPercentile,
                      float spendProbability) {

        this.averageSessionLength = averageSessionLength;
        this.churnProbability = churnProbability;
        this.daysSinceLastPlayed = daysSinceLastPlayed;
        this.numberOfPurchases = numberOfPurchases;
        this.numberOfSessions = numberOfSessions;
        this.sessionPercentile = sessionPercentile;
        this.spendPercentile = spendPercentile;
        this.spendProbability = spendProbability;

    }

}
