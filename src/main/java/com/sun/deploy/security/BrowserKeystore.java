/*
 * Adds, at most once per JVM, a PKCS#11 provider configured from the NSS database under
 * user.home/.pki/nssdb. The registered flag is set before any check, so a missing folder or a
 * failed configure is never retried on later calls.
 */
package com.sun.deploy.security;

import java.io.File;
import java.security.Provider;
import java.security.ProviderException;
import java.security.Security;

import com.sun.deploy.trace.Trace;

/**
 * Makes the certificates of the user's browser available through a security provider.
 */
public class BrowserKeystore {
    private static boolean registered = false;

    /**
     * Registers, once, the JDK's PKCS#11 provider over the browser's NSS certificate database
     * in user.home/.pki/nssdb, read-only, when that folder exists.
     */
    public static synchronized void registerSecurityProviders() {
        if (registered) {
            return;
        }
        registered = true;

        File nssdb = new File(System.getProperty("user.home"), ".pki/nssdb");
        if (!nssdb.isDirectory()) {
            return;
        }
        // The leading "--" makes configure read this text as the configuration itself, and the
        // name gives the provider the name "SunPKCS11-BrowserKeystore".
        String config = "--name=BrowserKeystore\n"
            + "nssSecmodDirectory=\"sql:" + nssdb.getAbsolutePath() + "\"\n"
            + "nssDbMode=readOnly\n"
            + "nssModule=keystore\n";
        try {
            Provider provider = Security.getProvider("SunPKCS11").configure(config);
            Security.addProvider(provider);
        } catch (ProviderException pe) {
            // Without NSS or a readable database the browser key store is left out.
            Trace.ignored(pe);
        }
    }
}
