/*
 * Read-only start settings. Of these, only the boxed lifetime value and the object values can be
 * null.
 */
package com.dormevo.api;

import java.util.Locale;

/**
 * What a session starts with; built by ConfigurationBuilder.
 */
public interface SessionOptions {
    boolean getNewUserFlag();

    Locale getUiLocale();

    Float getRmtLifetimeValue();

    boolean getQaUser();

    String getAdvertisingId();
}
