/*
 * Adds nothing to X509DeployTrustManager; its constructor only runs the parent's, so both accept
 * the same chains.
 */
package com.sun.deploy.security;

import java.security.GeneralSecurityException;

/**
 * The trust manager of the Java 6 path, with the same checks as X509DeployTrustManager.
 */
public class X509ExtendedDeployTrustManager extends X509DeployTrustManager {
    public X509ExtendedDeployTrustManager() throws GeneralSecurityException {
        super();
    }
}
