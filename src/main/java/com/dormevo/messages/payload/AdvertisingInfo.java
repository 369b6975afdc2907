/*
 * Serializable value holder for a single advertising ID string, with equals, hashCode and toString
 * all based only on that ID.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;

public class AdvertisingInfo implements Serializable {
    private String advertisingId;

    /**
     * Leaves advertisingId null. Two instances built this way compare equal, and each prints
     * advertisingId='null'.
     */
    public AdvertisingInfo() {}

    public AdvertisingInfo(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AdvertisingInfo that = (AdvertisingInfo) o;

        if (advertisingId != null ? !advertisingId.equals(that.advertisingId) : that.advertisingId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // With a null ID the hash is 31 * 1 + 0 = 31. Otherwise it is 31 plus the string's hash.
        int result = 1;
        result = 31 * result + (advertisingId != null ? advertisingId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AdvertisingInfo{" +
                "advertisingId='" + advertisingId + '\'' +
                '}';
    }
}
