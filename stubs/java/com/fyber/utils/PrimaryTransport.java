// Stand-in for Fyber's com.fyber.utils.PrimaryTransport (the Fyber SDK is not served by any
// registry; its servers can't be had): the connection a request is sent over.
package com.fyber.utils;

import java.util.Map;

public class PrimaryTransport {
    private final UrlProvider mUrlProvider;
    private final Map<String, String> mSettings;

    private PrimaryTransport(UrlProvider urlProvider, Map<String, String> settings) {
        mUrlProvider = urlProvider;
        mSettings = settings;
    }

    public static PrimaryTransport create(UrlProvider urlProvider, Map<String, String> settings) {
        return new PrimaryTransport(urlProvider, settings);
    }
}
