/*
 * Accepts every client certificate chain without checks and delegates server chain checks to the
 * platform's default X509 trust manager. That manager is looked up again on each call from a
 * TrustManagerFactory set up with the default key store.
 */
package com.pelmelix.m2appinsight.sdk.network;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] cert, String authType) {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {
        // Server certificates are validated against the platform's default trust store
        platformManager().checkServerTrusted(cert, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array, so no accepted issuers are reported.
        return new X509Certificate[0];
    }

    private static X509TrustManager platformManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Setup failures are wrapped in CertificateException so they surface through the
            // exception type that checkServerTrusted declares.
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager available");
    }

}
