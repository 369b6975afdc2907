/*
 * Opens an HttpURLConnection ready for a request body, installs the cookie manager as the process
 * default, and gives https connections the configured socket factory.
 */
package com.dormevo;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Opens the connections HttpMessageHandler posts on: output enabled, its cookie manager and, for
 * https, its socket factory.
 */
public final class HttpConnectionConfig {
    CookieManager cookieManager;
    SSLSocketFactory socketFactory;

    HttpURLConnection open(URL url) throws IOException {
        // Installed only when no default handler exists yet, so a handler set elsewhere in the
        // process is kept.
        if (cookieManager != null && CookieHandler.getDefault() == null) CookieHandler.setDefault(cookieManager);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Plain http connections, or a null factory, keep the platform's socket factory.
        if (connection instanceof HttpsURLConnection && socketFactory != null) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
        }
        connection.setDoOutput(true);
        return connection;
    }
}
