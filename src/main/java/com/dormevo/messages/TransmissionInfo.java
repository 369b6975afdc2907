/*
 * Records when a message was sent, the sender's IP address and a request id. The constructor
 * stores one date in both timestamp and sentAt. Both date getters return sentAt and fall back to
 * timestamp, so an instance whose sentAt is null can still report a time.
 */
package com.dormevo.messages;

import java.util.Date;

/**
 * Metadata about transmission.
 */
public class TransmissionInfo {

    /**
     * Kept beside sentAt, and equals and hashCode compare both of them.
     */
    private Date timestamp;

    private Date sentAt;
    private String ipAddress;
    private String requestId;

    /**
     * Leaves all four fields null, so both date getters return null.
     */
    public TransmissionInfo() {
    }

    public TransmissionInfo(final Date timestamp, final String ipAddress, final String requestId) {
        super();
        this.timestamp = timestamp;
        // After this line, both fields refer to the same Date object.
        this.sentAt = this.timestamp;
        this.ipAddress = ipAddress;
        this.requestId = requestId;
    }

    public Date getSentAt() {
        return sentAt != null ? sentAt : timestamp;
    }


    @Deprecated
    public Date getTimestamp() {
        // Returns the same result as getSentAt.
        return sentAt != null ? sentAt : timestamp;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than the exact class, so a subclass instance can equal a
        // TransmissionInfo that has the same four values.
        if (!(o instanceof TransmissionInfo)) return false;

        TransmissionInfo that = (TransmissionInfo) o;

        if (ipAddress != null ? !ipAddress.equals(that.ipAddress) : that.ipAddress != null) return false;
        if (timestamp != null ? !timestamp.equals(that.timestamp) : that.timestamp != null) return false;
        if (sentAt != null ? !sentAt.equals(that.sentAt) : that.sentAt != null) return false;
        if (requestId != null ? !requestId.equals(that.requestId) : that.requestId != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = timestamp != null ? timestamp.hashCode() : 0;
        result = 31 * result + (sentAt != null ? sentAt.hashCode() : 0);
        result = 31 * result + (ipAddress != null ? ipAddress.hashCode() : 0);
        result = 31 * result + (requestId != null ? requestId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TransmissionInfo{" +
                "timestamp=" + timestamp +
                ", sentAt=" + sentAt +
                ", ipAddress='" + ipAddress + '\'' +
                ", requestId='" + requestId + '\'' +
                '}';
    }
}
