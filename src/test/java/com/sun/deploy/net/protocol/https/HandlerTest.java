package com.sun.deploy.net.protocol.https;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Path;
import java.security.KeyStore;


import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The handler is registered by java.protocol.handler.pkgs in pom.xml.
 */
class HandlerTest {
    @TempDir
    static Path dir;

    static HttpsServer server;

    @BeforeAll
    static void startServer() throws Exception {
        File keyStore = dir.resolve("localhost.p12").toFile();
        char[] password = "changeit".toCharArray();
        // keytool adds no subject alternative names here, so host checks fall back to the CN.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
            "-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-dname", "CN=localhost",
            "-keystore", keyStore.getPath(), "-storepass", "changeit").inheritIO().start();
        // A non-zero exit means there is no key store, so the setup stops here.
        assertEquals(0, keytool.waitFor());

        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(KeyStore.getInstance(keyStore, password), password);
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source take the context's defaults.
        context.init(kmf.getKeyManagers(), null, null);
        // Port 0 takes a free port, which url reads back later.
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", exchange -> {
            // The declared length 5 must equal the bytes written for "hello".
            exchange.sendResponseHeaders(200, 5);
            exchange.getResponseBody().write("hello".getBytes());
            exchange.close();
        });
        server.start();

        // The JDK's default context is made before the trust store is named, so only the trust
        // manager that the handler installs accepts the server.
        SSLContext.getDefault();
        // The server's own key store becomes the trust store, so its self-signed certificate is
        // the only trust anchor needed.
        System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    private static URL url(String host) throws Exception {
        return new URL("https://" + host + ":" + server.getAddress().getPort() + "/");
    }

    @Test
    void trustedServerAnswers() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url("localhost").openConnection();
        assertEquals(200, connection.getResponseCode());
        assertEquals("hello", new String(connection.getInputStream().readAllBytes()));
    }

    @Test
    void nameMissingFromCertificateIsRefused() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url("127.0.0.1").openConnection();
        assertThrows(SSLException.class, connection::getResponseCode);
    }
}
