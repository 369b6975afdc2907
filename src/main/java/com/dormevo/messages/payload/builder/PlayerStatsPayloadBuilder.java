/*
 * Collects player statistics through chained setters and passes them to PlayerStatsPayload in
 * build(). Primitive stats default to 0 or false if unset. The two boxed Float fields and the
 * predictions map default to null.
 */
package com.dormevo.messages.payload.builder;

import com.dormevo.messages.payload.PlayerStatsPayload;
import java.util.Map;

/**
 * Collects the player statistics Google Play Games reports; build() passes them to the payload
 * by name.
 */
public class PlayerStatsPayloadBuilder {
    private float averageSessionLength;
    private float churnProbability;
    private int daysSinceLastPlayed;
    private int numberOfPurchases;
    private int numberOfSessions;
    /**
     * Percentiles and probabilities are plain floats with no range check, so whatever scale the
     * source uses passes through unchanged.
     */
    private float sessionPercentile;
    private float spendProbability;
    private float spendPercentile;
    /**
     * Boxed Float, so a missing prediction stays null instead of reading as 0.
     */
    private Float highSpenderProbability;
    private Float totalSpendNext28Days;
    /**
     * The map is held by reference, so later changes the caller makes to it also show in what
     * build() passes.
     */
    private Map<String, Object> additionalPredictions;
    private boolean isStale;

    public PlayerStatsPayloadBuilder setAverageSessionLength(float averageSessionLength) {
        this.averageSessionLength = averageSessionLength;
        return this;
    }

    public PlayerStatsPayloadBuilder setChurnProbability(float churnProbability) {
        this.churnProbability = churnProbability;
        return this;
    }

    public PlayerStatsPayloadBuilder setDaysSinceLastPlayed(int daysSinceLastPlayed) {
        this.daysSinceLastPlayed = daysSinceLastPlayed;
        return this;
    }

    public PlayerStatsPayloadBuilder setNumberOfPurchases(int numberOfPurchases) {
        this.numberOfPurchases = numberOfPurchases;
        return this;
    }

    public PlayerStatsPayloadBuilder setNumberOfSessions(int numberOfSessions) {
        this.numberOfSessions = numberOfSessions;
        return this;
    }

    public PlayerStatsPayloadBuilder setSessionPercentile(float sessionPercentile) {
        this.sessionPercentile = sessionPercentile;
        return this;
    }

    public PlayerStatsPayloadBuilder setSpendProbability(float spendProbability) {
        this.spendProbability = spendProbability;
        return this;
    }

    public PlayerStatsPayloadBuilder setSpendPercentile(float spendPercentile) {
        this.spendPercentile = spendPercentile;
        return this;
    }

    public PlayerStatsPayloadBuilder setHighSpenderProbability(Float highSpenderProbability) {
        this.highSpenderProbability = highSpenderProbability;
        return this;
    }

    public PlayerStatsPayloadBuilder setTotalSpendNext28Days(Float totalSpendNext28Days) {
        this.totalSpendNext28Days = totalSpendNext28Days;
        return this;
    }

    public PlayerStatsPayloadBuilder setAdditionalPredictions(Map<String, Object> additionalPredictions) {
        this.additionalPredictions = additionalPredictions;
        return this;
    }

    /**
     * Named setIsStale, keeping the field's is prefix; an unset value is false.
     */
    public PlayerStatsPayloadBuilder setIsStale(boolean isStale) {
        this.isStale = isStale;
        return this;
    }

    public PlayerStatsPayload build() {
        // spendPercentile is passed before spendProbability, the reverse of the field order. Both
        // are floats, so a swap would compile silently; keep this order matched to the
        // constructor.
        return new PlayerStatsPayload(averageSessionLength, churnProbability, daysSinceLastPlayed, numberOfPurchases, numberOfSessions, sessionPercentile, spendPercentile, spendProbability, highSpenderProbability, totalSpendNext28Days, additionalPredictions, isStale);
    }
}
