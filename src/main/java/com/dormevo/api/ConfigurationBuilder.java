/*
 * Collects session start settings through chained setters and turns them into a SessionOptions.
 * build copies every field into final locals that an anonymous SessionOptions captures. Later
 * setter calls therefore change neither that object nor any earlier one, and the builder can be
 * reused for further builds.
 */
package com.dormevo.api;

import java.util.Locale;

/**
 * Built by the game (C#) and handed to startSession; each build() takes a snapshot.
 */
public class ConfigurationBuilder {
    /**
     * Defaults to false when never set, and so does qaUser.
     */
    private boolean newUser;
    private Locale uiLocale;
    /**
     * Boxed so it can stay null when no lifetime value was given. Readers of getRmtLifetimeValue
     * must allow for null.
     */
    private Float rmtLifetimeValue;
    private boolean qaUser;
    private String advertisingId;

    public ConfigurationBuilder() {
    }

    public ConfigurationBuilder withNewUserFlag(boolean newUser) {
        this.newUser = newUser;
        return this;
    }

    public ConfigurationBuilder withUiLocale(Locale uiLocale) {
        this.uiLocale = uiLocale;
        return this;
    }

    public ConfigurationBuilder withRmtLifetimeValue(Float rmtLifetimeValue) {
        this.rmtLifetimeValue = rmtLifetimeValue;
        return this;
    }

    public ConfigurationBuilder withQaUser(boolean qaUser) {
        this.qaUser = qaUser;
        return this;
    }

    public ConfigurationBuilder withAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
        return this;
    }

    public SessionOptions build() {
        // The copy into locals is what fixes the snapshot, because the anonymous class captures
        // these values and not the builder's fields.
        final boolean newUser = this.newUser;
        final Locale uiLocale = this.uiLocale;
        final Float rmtLifetimeValue = this.rmtLifetimeValue;
        final boolean qaUser = this.qaUser;
        final String advertisingId = this.advertisingId;
        return new SessionOptions() {
            public boolean getNewUserFlag() {
                return newUser;
            }

            public Locale getUiLocale() {
                return uiLocale;
            }

            public Float getRmtLifetimeValue() {
                return rmtLifetimeValue;
            }

            public boolean getQaUser() {
                return qaUser;
            }

            public String getAdvertisingId() {
                return advertisingId;
            }
        };
    }
}
