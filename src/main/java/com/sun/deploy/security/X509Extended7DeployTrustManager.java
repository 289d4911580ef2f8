/*
 * Forwards all six checks and getAcceptedIssuers to the JDK's default trust manager, cast to
 * X509ExtendedTrustManager so that the Socket and SSLEngine overloads can reach it. The
 * two-argument forms check the chain alone.
 */
package com.sun.deploy.security;

import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedTrustManager;

/**
 * Trusts the certificate chains that the JRE's default trust store accepts. The Socket and
 * SSLEngine forms also check the endpoint's identity, as the JDK's own trust manager does.
 */
public class X509Extended7DeployTrustManager extends X509ExtendedTrustManager {
    private final X509ExtendedTrustManager trustManager;

    public X509Extended7DeployTrustManager() throws GeneralSecurityException {
        // The cast throws ClassCastException if the default manager is not an extended one.
        trustManager = (X509ExtendedTrustManager)
                X509DeployTrustManager.getDefaultTrustManager();
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        trustManager.checkClientTrusted(chain, authType);
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket)
            throws CertificateException {
        trustManager.checkClientTrusted(chain, authType, socket);
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine)
            throws CertificateException {
        trustManager.checkClientTrusted(chain, authType, engine);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        trustManager.checkServerTrusted(chain, authType);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket)
            throws CertificateException {
        // Whether the endpoint identity is checked here depends on the endpoint identification
        // algorithm set in the socket's SSLParameters; with none set, only the chain is checked.
        trustManager.checkServerTrusted(chain, authType, socket);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine)
            throws CertificateException {
        // Works like the Socket form, taking the algorithm and the peer host from the engine.
        trustManager.checkServerTrusted(chain, authType, engine);
    }

    public X509Certificate[] getAcceptedIssuers() {
        return trustManager.getAcceptedIssuers();
    }
}
