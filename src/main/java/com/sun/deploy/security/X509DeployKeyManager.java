/*
 * Wraps the JDK's default key manager over a key store chosen by the javax.net.ssl system
 * properties. The constructor reads those properties once, loads the store when a path is set, and
 * builds the delegate; every method afterwards forwards unchanged, so later property changes are
 * not seen.
 */
package com.sun.deploy.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedKeyManager;

/**
 * Offers the certificates of the key store that javax.net.ssl.keyStore, keyStoreType and
 * keyStorePassword name; with none named it offers none.
 */
public class X509DeployKeyManager extends X509ExtendedKeyManager {
    private final X509ExtendedKeyManager keyManager;

    public X509DeployKeyManager() throws GeneralSecurityException, IOException {
        KeyStore keyStore = null;
        char[] password = null;
        String path = System.getProperty("javax.net.ssl.keyStore");
        // Without a path the store and password both stay null, and the password and type
        // properties are never read.
        if (path != null) {
            String pass = System.getProperty("javax.net.ssl.keyStorePassword");
            password = (pass == null) ? null : pass.toCharArray();
            // The type falls back to KeyStore.getDefaultType() when keyStoreType is unset.
            keyStore = KeyStore.getInstance(System.getProperty(
                    "javax.net.ssl.keyStoreType", KeyStore.getDefaultType()));
            // A path that cannot be opened, a wrong password or a corrupt store throws out of the
            // constructor.
            try (InputStream in = new FileInputStream(path)) {
                keyStore.load(in, password);
            }
        }
        // With a null key store the factory's key manager holds no keys.
        KeyManagerFactory factory = KeyManagerFactory.getInstance(
                KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore, password);
        // Only the first key manager is used, and the cast throws ClassCastException if it is not
        // an X509ExtendedKeyManager.
        keyManager = (X509ExtendedKeyManager) factory.getKeyManagers()[0];
    }

    /**
     * This and the methods below delegate directly, so alias choice and key lookup follow the
     * factory's rules.
     */
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        return keyManager.getClientAliases(keyType, issuers);
    }

    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
        return keyManager.chooseClientAlias(keyType, issuers, socket);
    }

    public String chooseEngineClientAlias(String[] keyType, Principal[] issuers,
            SSLEngine engine) {
        return keyManager.chooseEngineClientAlias(keyType, issuers, engine);
    }

    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return keyManager.getServerAliases(keyType, issuers);
    }

    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        return keyManager.chooseServerAlias(keyType, issuers, socket);
    }

    public X509Certificate[] getCertificateChain(String alias) {
        return keyManager.getCertificateChain(alias);
    }

    public PrivateKey getPrivateKey(String alias) {
        return keyManager.getPrivateKey(alias);
    }
}
