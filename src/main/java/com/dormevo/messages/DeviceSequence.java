/*
 * Holds a device-side timestamp and sequence number, plus an optional timestamp correction and
 * server sequence. getTimestamp returns the corrected time, while getOriginalTimestamp returns the
 * stored one. Equality and hashing use timestamp, sequence and serverSequence but not the
 * correction.
 */
package com.dormevo.messages;

import java.util.Date;

public class DeviceSequence {
    private Date timestamp;
    private Long sequence;
    /**
     * Milliseconds that getTimestamp adds to timestamp; the field has no getter of its own.
     */
    private Long timestampCorrection;
    private Long serverSequence;

    public DeviceSequence() {
    }

    public DeviceSequence(Date timestamp, Long sequence) {
        this.timestamp = timestamp;
        this.sequence = sequence;
    }

    public DeviceSequence(Date timestamp, Long sequence, Long timestampCorrection, Long serverSequence) {
        this.timestamp = timestamp;
        this.sequence = sequence;
        this.timestampCorrection = timestampCorrection;
        this.serverSequence = serverSequence;
    }

    public Date getTimestamp() {
        // A new Date is built only when both values are present. For example, a timestamp of
        // 10,000 ms and a correction of -250 give 9,750 ms. A null correction returns the stored
        // Date object itself.
        return timestampCorrection != null && timestamp != null ?
                new Date(timestamp.getTime() + timestampCorrection) :
                timestamp;
    }

    public Date getOriginalTimestamp() {
        return timestamp;
    }

    public Long getSequence() {
        return sequence;
    }

    public Long getServerSequence() {
        return serverSequence;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass is compared, a subclass instance never equals a DeviceSequence.
        if (o == null || getClass() != o.getClass()) return false;

        DeviceSequence that = (DeviceSequence) o;

        // timestampCorrection is left out, so two sequences that differ only in their correction
        // are equal even though their getTimestamp results differ.
        if (timestamp != null ? !timestamp.equals(that.timestamp) : that.timestamp != null) return false;
        if (sequence != null ? !sequence.equals(that.sequence) : that.sequence != null) return false;
        if (serverSequence != null ? !serverSequence.equals(that.serverSequence) : that.serverSequence != null){
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = timestamp != null ? timestamp.hashCode() : 0;
        result = 31 * result + (sequence != null ? sequence.hashCode() : 0);
        result = 31 * result + (serverSequence != null ? serverSequence.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DeviceSequence{" +
                "timestamp=" + timestamp +
                ", sequence=" + sequence +
                ", serverSequence=" + serverSequence +
                '}';
    }
}
