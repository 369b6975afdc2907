/*
 * Carries a player's statistics and predictions: session and purchase counts, days since last
 * play, average session length, several probabilities and percentiles, two optional boxed Float
 * predictions, a map of extra predictions and a staleness flag. Values arrive all at once through
 * the twelve-argument constructor and are read through getters; there are no setters. equals
 * compares all twelve fields, using Float.compare for the primitive floats and null-safe equals
 * for the boxed Floats and the map. The map is held by the reference passed in, so it is shared
 * with whoever built the payload.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;
import java.util.Map;

public class PlayerStatsPayload implements Serializable {

    private float averageSessionLength;
    private float churnProbability;
    private int daysSinceLastPlayed;
    private int numberOfPurchases;
    private int numberOfSessions;
    private float sessionPercentile;
    private float spendPercentile;
    private float spendProbability;
    /**
     * Boxed Float, so this field and totalSpendNext28Days may be null, while the primitive float
     * fields always hold a number and default to 0.
     */
    private Float highSpenderProbability;
    private Float totalSpendNext28Days;
    /**
     * Values are untyped Objects, so map equality in equals relies on each value's own equals
     * method.
     */
    private Map<String, Object> additionalPredictions;
    /**
     * The getter is named getIsStale, so JavaBeans-style introspection sees a property called
     * isStale, not stale.
     */
    private boolean isStale;

    public PlayerStatsPayload() {
    }

    public PlayerStatsPayload(float averageSessionLength,
                              float churnProbability,
                              int daysSinceLastPlayed,
                              int numberOfPurchases,
                              int numberOfSessions,
                              float sessionPercentile,
                              float spendPercentile,
                              float spendProbability,
                              Float highSpenderProbability,
                              Float totalSpendNext28Days,
                              Map<String, Object> additionalPredictions,
                              boolean isStale) {
        this.averageSessionLength = averageSessionLength;
        this.churnProbability = churnProbability;
        this.daysSinceLastPlayed = daysSinceLastPlayed;
        this.numberOfPurchases = numberOfPurchases;
        this.numberOfSessions = numberOfSessions;
        this.sessionPercentile = sessionPercentile;
        this.spendPercentile = spendPercentile;
        this.spendProbability = spendProbability;
        this.highSpenderProbability = highSpenderProbability;
        this.totalSpendNext28Days = totalSpendNext28Days;
        // The map is stored as given, not copied, so later changes to the caller's map change this
        // payload's equality and hash.
        this.additionalPredictions = additionalPredictions;
        this.isStale = isStale;
    }

    public float getAverageSessionLength() {
        return averageSessionLength;
    }

    public float getChurnProbability() {
        return churnProbability;
    }

    public int getDaysSinceLastPlayed() {
        return daysSinceLastPlayed;
    }

    public int getNumberOfPurchases() {
        return numberOfPurchases;
    }

    public int getNumberOfSessions() {
        return numberOfSessions;
    }

    public float getSessionPercentile() {
        return sessionPercentile;
    }

    public float getSpendPercentile() {
        return spendPercentile;
    }

    public float getSpendProbability() {
        return spendProbability;
    }

    public Float getHighSpenderProbability() {
        return highSpenderProbability;
    }

    public Float getTotalSpendNext28Days() {
        return totalSpendNext28Days;
    }

    public Map<String, Object> getAdditionalPredictions() {
        return additionalPredictions;
    }

    public boolean getIsStale() {
        return isStale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PlayerStatsPayload that = (PlayerStatsPayload) o;

        // Float.compare treats NaN as equal to NaN and 0.0f as unequal to -0.0f. floatToIntBits
        // applies the same rule in hashCode, so equal objects get equal hashes.
        if (Float.compare(that.averageSessionLength, averageSessionLength) != 0) return false;
        if (Float.compare(that.churnProbability, churnProbability) != 0) return false;
        if (daysSinceLastPlayed != that.daysSinceLastPlayed) return false;
        if (numberOfPurchases != that.numberOfPurchases) return false;
        if (numberOfSessions != that.numberOfSessions) return false;
        if (Float.compare(that.sessionPercentile, sessionPercentile) != 0) return false;
        if (Float.compare(that.spendPercentile, spendPercentile) != 0) return false;
        if (Float.compare(that.spendProbability, spendProbability) != 0) return false;
        // Float.equals compares floatToIntBits values, so the boxed fields follow the same NaN and
        // signed-zero rules as the primitive fields.
        if (highSpenderProbability != null ? !highSpenderProbability.equals(that.highSpenderProbability) : that.highSpenderProbability != null)
            return false;
        if (totalSpendNext28Days != null ? !totalSpendNext28Days.equals(that.totalSpendNext28Days) : that.totalSpendNext28Days != null)
            return false;
        if (additionalPredictions != null ? !additionalPredictions.equals(that.additionalPredictions) : that.additionalPredictions != null)
            return false;
        if (isStale != that.isStale)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // an int shifted by 32 is unchanged, so the x ^ (x >>> 32) terms are always zero
        int result;
        int bits;
        bits = Float.floatToIntBits(averageSessionLength);
        result = bits ^ (bits >>> 32);
        bits = Float.floatToIntBits(churnProbability);
        result = 31 * result + (bits ^ (bits >>> 32));
        result = 31 * result + (daysSinceLastPlayed ^ (daysSinceLastPlayed >>> 32));
        result = 31 * result + (numberOfPurchases ^ (numberOfPurchases >>> 32));
        result = 31 * result + (numberOfSessions ^ (numberOfSessions >>> 32));
        bits = Float.floatToIntBits(sessionPercentile);
        result = 31 * result + (bits ^ (bits >>> 32));
        bits = Float.floatToIntBits(spendPercentile);
        result = 31 * result + (bits ^ (bits >>> 32));
        bits = Float.floatToIntBits(spendProbability);
        result = 31 * result + (bits ^ (bits >>> 32));
        // floatToIntBits of the unboxed value equals Float.hashCode, so this term agrees with
        // Float.equals in equals; a null value contributes 0.
        result = 31 * result + (highSpenderProbability != null ? Float.floatToIntBits(highSpenderProbability) : 0);
        result = 31 * result + (totalSpendNext28Days != null ? Float.floatToIntBits(totalSpendNext28Days) : 0);
        result = 31 * result + (additionalPredictions != null ? additionalPredictions.hashCode() : 0);
        // isStale adds 1 or 0 at the last step, so two payloads that differ only in staleness have
        // hashes that differ by exactly 1.
        result = 31 * result + (isStale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // The primitive floats go through Float.toString and isStale through Boolean.toString; the
        // boxed Floats and the map print through their own toString, or as null.
        return "PlayerStatsPayload{" +
               "averageSessionLength=" + Float.toString(averageSessionLength) + "'" +
               ", churnProbability=" + Float.toString(churnProbability) + "'" +
               ", daysSinceLastPlayed='" + daysSinceLastPlayed + '\'' +
               ", numberOfPurchases=" + numberOfPurchases + "'" +
               ", numberOfSessions='" + numberOfSessions + '\'' +
               ", sessionPercentile='" + Float.toString(sessionPercentile) + '\'' +
               ", spendPercentile='" + Float.toString(spendPercentile) + '\'' +
               ", spendProbability='" + Float.toString(spendProbability) + '\'' +
               ", highSpenderProbability='" + highSpenderProbability + '\'' +
               ", totalSpendNext28Days='" + totalSpendNext28Days + '\'' +
               ", additionalPredictions='" + additionalPredictions + '\'' +
               ", isStale='" + Boolean.toString(isStale) + "}";
    }
}
