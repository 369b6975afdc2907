/*
 * Describes a paywall condition with a start and end time kept as raw strings, plus a flag for
 * whether they are UTC. Nothing here parses or checks the strings.
 */
package com.dormevo.api;

public class PaymentWallTimeWindowCondition extends PaymentWallCondition {
    private String startTime;
    private String endTime;
    private boolean utcTime;

    public PaymentWallTimeWindowCondition(String startTime, String endTime, boolean utcTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.utcTime = utcTime;
    }

    public PaymentWallTimeWindowCondition() {

    }

    public String getStartTime() {
        return this.startTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public boolean isUtcTime() {
        return this.utcTime;
    }

    /**
     * Compares utcTime, then endTime, then startTime, with null matching only null; any state held
     * in PaymentWallCondition is not compared.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this == o) {
            result = true;
        } else {
            if ((o == null) || (getClass() != o.getClass())) {
                result = false;
            } else {
                PaymentWallTimeWindowCondition that = (PaymentWallTimeWindowCondition) o;

                if (this.utcTime != that.utcTime) {
                    result = false;
                } else {
                    if (this.endTime != null ? this.endTime.equals(that.endTime) : that.endTime == null) {
                        result = this.startTime != null ? this.startTime.equals(that.startTime) : that.startTime == null;
                    } else {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Folds startTime, endTime and then 1 or 0 for utcTime with multiplier 31. With both strings
     * null and utcTime true, the result is 1.
     */
    @Override
    public int hashCode() {
        int result = this.startTime != null ? this.startTime.hashCode() : 0;
        result = (31 * result) + (this.endTime != null ? this.endTime.hashCode() : 0);
        result = (31 * result) + (this.utcTime ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PaymentWallTimeWindowCondition{" + "startTime='" + this.startTime + "'" + ", endTime='" + this.endTime + "'" + ", utcTime=" + this.utcTime + '}';
    }
}
