/*
 * Groups the walls and ads of one package for the locale it was requested in. The fields are set
 * only by reflection when read from JSON, and the getters return the held sets, not copies.
 */
package com.dormevo.api;

import java.io.Serializable;
import java.util.Set;

/**
 * The walls and ads installed together, for one requested locale. Read from JSON.
 */
public class PaymentWallPackage implements Serializable {
    private String paymentWallPackageId;
    /**
     * The locale is held as a string here, unlike the Locale objects used by SessionOptions.
     */
    private String requestedLocale;
    private Set<PaymentWall> paymentWalls;
    private Set<PaymentWallAd> paymentWallAds;

    public String getPaymentWallPackageId() {
        return this.paymentWallPackageId;
    }

    public String getRequestedLocale() {
        return this.requestedLocale;
    }

    public Set<PaymentWall> getPaymentWalls() {
        return this.paymentWalls;
    }

    public Set<PaymentWallAd> getPaymentWallAds() {
        return this.paymentWallAds;
    }

    /**
     * Prints all nested content through each wall's and ad's own toString, so the output can be
     * long for a full package.
     */
    @Override
    public String toString() {
        return "PaymentWallPackage{paymentWallPackageId='" + this.paymentWallPackageId + "', requestedLocale='" + this.requestedLocale
                + "', paymentWalls=" + this.paymentWalls + ", paymentWallAds=" + this.paymentWallAds + "}";
    }
}
