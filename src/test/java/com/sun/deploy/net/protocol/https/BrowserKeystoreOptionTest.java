/*
 * Checks that the browser key store gets registered when deployment.properties asks for it, even
 * with every TLS protocol switched off, since https.protocols is set. It first creates an empty
 * NSS database for the read-only provider to open.
 */
package com.sun.deploy.net.protocol.https;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Security;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BrowserKeystoreOptionTest {
    @TempDir
    static Path home;

    @Test
    void protocolsPropertySkipsGateAndBrowserKeystoreIsRegistered() throws Exception {
        ProtocolGateTest.writeDeploymentProperties(home,
            "deployment.security.browser.keystore.use=true\n");
        Path nssdb = Files.createDirectories(home.resolve(".pki/nssdb"));
        // An empty browser database, made by NSS itself through another module.
        Security.getProvider("SunPKCS11").configure("--name=Setup\nnssSecmodDirectory=\"sql:"
            + nssdb + "\"\nnssDbMode=readWrite\nnssModule=crypto\n");
        // This property lets the connection get past the all-off protocol switches.
        System.setProperty("https.protocols", "TLSv1.2");

        new URL("https://localhost/").openConnection();
        // The provider's name is "SunPKCS11-" followed by the --name in BrowserKeystore's
        // configuration.
        assertNotNull(Security.getProvider("SunPKCS11-BrowserKeystore"));
    }
}
