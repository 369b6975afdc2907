/*
 * Records one observation about a device connection: a deviceProfile number, carrier name,
 * timestamp, connected flag, bandwidth and latency. Every field is boxed and may be null. The
 * class offers only the six-argument constructor and getters, so every field is set when the
 * object is built and the class itself never reassigns it. equals and hashCode cover all six
 * fields.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;
import java.util.Date;

public class ConnectionInfo implements Serializable {

    private Long deviceProfile;
    private String carrierName;
    private Date timestamp;
    private Boolean connected;
    private Integer bandwidth;
    private Integer latency;

    /**
     * No argument is checked. A null connected value means neither true nor false, and unboxing it
     * into a boolean throws a NullPointerException.
     */
    public ConnectionInfo(Long deviceProfile, String carrierName, Date timestamp, Boolean connected, Integer bandwidth, Integer latency) {
        this.deviceProfile = deviceProfile;
        this.carrierName = carrierName;
        this.timestamp = timestamp;
        this.connected = connected;
        this.bandwidth = bandwidth;
        this.latency = latency;
    }

    public Long getDeviceProfile() {
        return deviceProfile;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public Boolean getConnected() {
        return connected;
    }

    public Integer getBandwidth() {
        return bandwidth;
    }

    public Integer getLatency() {
        return latency;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rejects null and lets a subclass instance compare equal to this class.
        if (!(o instanceof ConnectionInfo)) return false;

        ConnectionInfo that = (ConnectionInfo) o;

        if (bandwidth != null ? !bandwidth.equals(that.bandwidth) : that.bandwidth != null) return false;
        if (carrierName != null ? !carrierName.equals(that.carrierName) : that.carrierName != null) return false;
        if (connected != null ? !connected.equals(that.connected) : that.connected != null) return false;
        if (deviceProfile != null ? !deviceProfile.equals(that.deviceProfile) : that.deviceProfile != null)
            return false;
        if (latency != null ? !latency.equals(that.latency) : that.latency != null) return false;
        // Date.equals compares millisecond times, so two distinct Date objects for the same
        // instant match.
        if (timestamp != null ? !timestamp.equals(that.timestamp) : that.timestamp != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Example: deviceProfile 5L (Long hash 5) with all other fields null is multiplied by 31
        // five times: 5 * 28629151 = 143145755.
        int result = deviceProfile != null ? deviceProfile.hashCode() : 0;
        result = 31 * result + (carrierName != null ? carrierName.hashCode() : 0);
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        result = 31 * result + (connected != null ? connected.hashCode() : 0);
        result = 31 * result + (bandwidth != null ? bandwidth.hashCode() : 0);
        result = 31 * result + (latency != null ? latency.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ConnectionInfo{" +
                "deviceProfile=" + deviceProfile +
                ", carrierName='" + carrierName + '\'' +
                ", timestamp=" + timestamp +
                ", connected=" + connected +
                ", bandwidth=" + bandwidth +
                ", latency=" + latency +
                '}';
    }
}
