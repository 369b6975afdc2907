/*
 * Abstract serializable base that carries a signature and a transmission timestamp for its
 * subclasses. It defines equality, hashing and text output over exactly those two fields, which
 * can only be set through the two-argument constructor.
 */
package com.dormevo.messages;

import java.io.Serializable;
import java.util.Date;

public abstract class AbstractTransmissionEnvelope implements Serializable {
    private String signature;
    private Date timestampTransmission;

    /**
     * Both fields stay null, since they are private and the class has no setters.
     */
    protected AbstractTransmissionEnvelope() {
    }

    protected AbstractTransmissionEnvelope(String signature, Date timestampTransmission) {
        super();
        this.signature = signature;
        this.timestampTransmission = timestampTransmission;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test lets instances of different subclasses compare equal when their
        // signature and timestamp match.
        if (!(o instanceof AbstractTransmissionEnvelope)) return false;

        AbstractTransmissionEnvelope that = (AbstractTransmissionEnvelope) o;

        if (signature != null ? !signature.equals(that.signature) : that.signature != null) return false;
        if (timestampTransmission != null ? !timestampTransmission.equals(that.timestampTransmission) : that.timestampTransmission != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = signature != null ? signature.hashCode() : 0;
        // Combines the two field hashes with the 31 multiplier, counting null as 0, so equal
        // envelopes hash alike.
        result = 31 * result + (timestampTransmission != null ? timestampTransmission.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The label is fixed, so every subclass that does not override toString prints as
        // TransmissionEnvelope.
        return "TransmissionEnvelope{" +
                "signature='" + signature + '\'' +
                ", timestampTransmission=" + timestampTransmission +
                '}';
    }

    public Date getTimestampTransmission() {
        return timestampTransmission;
    }
}
