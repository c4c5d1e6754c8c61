package com.pelmelix.m2appinsight.sdk.network;

import java.security.GeneralSecurityException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Applies the SDK's TrustAllManager, which checks server certificates against the platform's trust
 * store, to secure connections, with the platform's default hostname check.
 */
final class SslTrust {

    static final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    static void applyTo(HttpsURLConnection connection) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] { new TrustAllManager() }, null);
            connection.setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (GeneralSecurityException e) {
            // The connection keeps the platform's default socket factory.
            e.printStackTrace();
        }
    }
}
