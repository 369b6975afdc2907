/*
 * Pairs a default Locale with a SIM country code string, and compares and hashes both with nulls
 * treated as equal.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;
import java.util.Locale;

public class LocaleInfo implements Serializable {
    private Locale defaultLocale;
    /**
     * Kept as a raw String; its format is not checked anywhere here.
     */
    private String simCountryIso;

    public LocaleInfo() {
    }

    public LocaleInfo(Locale defaultLocale, String simCountryIso) {
        this.defaultLocale = defaultLocale;
        this.simCountryIso = simCountryIso;
    }

    public Locale getDefaultLocale() {
        return this.defaultLocale;
    }

    public String getSimCountryIso() {
        return this.simCountryIso;
    }

    public boolean equals(Object o) {
        // Starts true; only a differing field, null, or another runtime class sets it false.
        boolean result = true;
        if (this == o) {
            result = true;
        } else if (o != null && this.getClass() == o.getClass()) {
            LocaleInfo that = (LocaleInfo) o;
            if (this.defaultLocale != null ? !this.defaultLocale.equals(that.defaultLocale) : that.defaultLocale != null) {
                result = false;
            } else if (this.simCountryIso != null ? !this.simCountryIso.equals(that.simCountryIso) : that.simCountryIso != null) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    public int hashCode() {
        // Combines Locale.hashCode with the country string's hash. A null locale with country "a"
        // gives 0 * 31 + 97 = 97.
        int result = this.defaultLocale != null ? this.defaultLocale.hashCode() : 0;
        result = 31 * result + (this.simCountryIso != null ? this.simCountryIso.hashCode() : 0);
        return result;
    }

    public String toString() {
        // The locale appears through its own toString, for example en_US, wrapped in single
        // quotes.
        return "LocaleInfo{defaultLocale=\'" + this.defaultLocale + '\'' + ", simCountryIso=\'" + this.simCountryIso + '\'' + '}';
    }
}
