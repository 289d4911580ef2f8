/*
 * Delegates every trust check to the JDK's default X509TrustManager, which getDefaultTrustManager
 * builds; X509Extended7DeployTrustManager uses the same helper for its own delegate.
 */
package com.sun.deploy.security;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the certificate chains that the JRE's default trust store accepts.
 */
public class X509DeployTrustManager implements X509TrustManager {
    private final X509TrustManager trustManager;

    public X509DeployTrustManager() throws GeneralSecurityException {
        trustManager = getDefaultTrustManager();
    }

    // The default trust store honours javax.net.ssl.trustStore.
    static X509TrustManager getDefaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        // A null key store makes the factory use its default trust material instead of a given
        // store.
        factory.init((KeyStore) null);
        // Only the first manager is used, and the cast throws ClassCastException if it is not an
        // X509TrustManager.
        return (X509TrustManager) factory.getTrustManagers()[0];
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        // A rejected chain surfaces as the delegate's CertificateException, unchanged.
        trustManager.checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        trustManager.checkServerTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers() {
        return trustManager.getAcceptedIssuers();
    }
}
