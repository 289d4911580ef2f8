/*
 * Checks that with every TLS protocol switched off in deployment.properties and https.protocols
 * unset, the first https connection fails during class initialization with a SecurityException.
 * writeDeploymentProperties is shared with BrowserKeystoreOptionTest.
 */
package com.sun.deploy.net.protocol.https;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.deploy.config.Config;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProtocolGateTest {
    @TempDir
    static Path home;

    // Every TLS protocol is switched off.
    static void writeDeploymentProperties(Path home, String lines) throws Exception {
        // The caller's lines come first, so if they repeat a protocol key, the false appended
        // later wins when Properties loads the file.
        StringBuilder properties = new StringBuilder(lines);
        for (String key : Config.ALL_TLS_PROTOCOLS) {
            properties.append(key).append("=false\n");
        }
        Path file = home.resolve(".java/deployment/deployment.properties");
        Files.createDirectories(file.getParent());
        Files.writeString(file, properties);
        // Config reads this only on its first call in the JVM.
        System.setProperty("user.home", home.toString());
    }

    @Test
    void noEnabledProtocolFailsFirstConnection() throws Exception {
        writeDeploymentProperties(home, "");
        System.clearProperty("https.protocols");
        // Only the first attempt to initialize a class throws ExceptionInInitializerError; later
        // attempts get NoClassDefFoundError, so this must be the first connection.
        ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
            () -> new URL("https://localhost/").openConnection());
        assertInstanceOf(SecurityException.class, error.getCause());
        assertEquals("No TLS/SSL protocol is enabled.", error.getCause().getMessage());
    }
}
