/*
 * Carries one location fix: latitude and longitude, a timestamp, the provider that reported it, an
 * accuracy figure, and the address parts postal code, address line, locality, admin area and
 * country code. Fields are set only through the ten-argument constructor, or left at defaults by
 * the no-argument one, and are read back through getters; there are no setters. equals compares
 * all ten fields with null-safe checks. Implementing Serializable lets instances be written whole
 * with Java object serialization.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;
import java.util.Date;

public class LocationInfo implements Serializable {

    /**
     * Coordinates are primitive doubles that default to 0.0, so a default-constructed instance
     * reads as latitude 0, longitude 0 rather than as unset.
     */
    private double latitude, longitude;
    private String postalcode;
    private Date time;
    private String provider;
    private float accuracy;
    private String addressLine;
    private String locality;
    private String adminArea;
    private String countryCode;

    /**
     * Leaves the numeric fields at zero and every reference field null; equals, hashCode and
     * toString all handle those nulls.
     */
    public LocationInfo() {
    }

    public LocationInfo(double latitude,
                        double longitude,
                        String postalcode,
                        Date time,
                        String provider,
                        float accuracy,
                        String addressLine,
                        String locality,
                        String adminArea,
                        String countryCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.postalcode = postalcode;
        this.time = time;
        this.provider = provider;
        this.accuracy = accuracy;
        this.addressLine = addressLine;
        this.locality = locality;
        this.adminArea = adminArea;
        this.countryCode = countryCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPostalcode() {
        return postalcode;
    }

    /**
     * Returns the stored Date itself, not a copy, so changing it through this getter changes this
     * object's equality and hash.
     */
    public Date getTime() {
        return time;
    }

    public String getProvider() {
        return provider;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getAddressLine() {
        return addressLine;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getLocality() {
        return locality;
    }

    public String getAdminArea() {
        return adminArea;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rather than a class check lets a subclass instance pass this test; null fails
        // it because instanceof is false for null.
        if (!(o instanceof LocationInfo)) return false;

        LocationInfo that = (LocationInfo) o;

        // Double.compare instead of == makes NaN equal to NaN and 0.0 unequal to -0.0, matching
        // the doubleToLongBits values hashed below; for example, latitudes 0.0 and -0.0 compare
        // unequal here.
        if (Double.compare(that.latitude, latitude) != 0) return false;
        if (Double.compare(that.longitude, longitude) != 0) return false;
        // Every reference field uses the same null-safe pattern: both null counts as equal, one
        // null as unequal, and otherwise the field's own equals decides.
        if (time != null ? !time.equals(that.time) : that.time != null)
            return false;
        if (postalcode != null ? !postalcode.equals(that.postalcode) : that.postalcode != null)
            return false;
        if (provider != null ? !provider.equals(that.provider) : that.provider != null)
            return false;
        if (Float.compare(that.accuracy, accuracy) != 0) return false;
        if (addressLine != null ? !addressLine.equals(that.addressLine) : that.addressLine != null)
            return false;
        if (locality != null ? !locality.equals(that.locality) : that.locality != null)
            return false;
        if (adminArea != null ? !adminArea.equals(that.adminArea) : that.adminArea != null)
            return false;
        if (countryCode != null ? !countryCode.equals(that.countryCode) : that.countryCode != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // The double's 64 bits are folded into an int by XORing the high half into the low half,
        // so values that differ only in their upper bits still give different hashes.
        temp = Double.doubleToLongBits(latitude);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        // Each further field is mixed in as 31 * result + fieldHash, so field order affects the
        // value; it need not match the order in which equals checks the fields.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (postalcode != null ? postalcode.hashCode() : 0);
        result = 31 * result + (time != null ? time.hashCode() : 0);
        result = 31 * result + (provider != null ? provider.hashCode() : 0);
        // an int shifted by 32 is unchanged, so this term is always zero
        int accuracyBits = Float.floatToIntBits(accuracy);
        result = 31 * result + (accuracyBits ^ (accuracyBits >>> 32));
        result = 31 * result + (addressLine != null ? addressLine.hashCode() : 0);
        result = 31 * result + (locality != null ? locality.hashCode() : 0);
        result = 31 * result + (adminArea != null ? adminArea.hashCode() : 0);
        result = 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as null through string concatenation, and Float.toString gives the
        // same text for accuracy as concatenating the float directly.
        return "LocationInfo{" +
               "latitude=" + latitude +
               ", longitude=" + longitude +
               ", postalcode='" + postalcode +
               "', time=" + time + "'" +
               ", provider='" + provider + "'" +
               ", accuracy='" + Float.toString(accuracy) + "'" +
               ", addressLine='" + addressLine + "'" +
               ", adminArea='" + adminArea + "'" +
               ", locality='" + locality + "'" +
               ", countryCode='" + countryCode +
               "}";
    }
}
