/*
 * Drives SunAutoProxyHandler with small PAC files written to a temporary folder, checks that an
 * unreadable PAC URL fails in init, and tests the parsing in extractAutoProxySetting directly.
 */
package com.sun.deploy.net.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SunAutoProxyHandlerTest {
    @TempDir
    Path dir;

    /**
     * Wraps the statement in a FindProxyForURL body, loads it by file URI and returns the printed
     * choices for a fixed http URL.
     */
    private String proxiesFor(String script) throws Exception {
        Path pac = dir.resolve("proxy.pac");
        Files.writeString(pac, "function FindProxyForURL(url, host) {\n    " + script + "\n}\n");
        BrowserProxyInfo info = new BrowserProxyInfo();
        info.setAutoConfigURL(pac.toUri().toString());
        SunAutoProxyHandler handler = new SunAutoProxyHandler();
        handler.init(info);
        return Arrays.toString(handler.getProxyInfo(new URL("http://www.example.com/")));
    }

    @Test
    void pacFileGivesProxies() throws Exception {
        // The fallback scan stops at the first ';'.
        assertEquals("[PROXY proxy.test:3128]",
            proxiesFor("return \"PROXY proxy.test:3128; DIRECT\";"));
        // A result that cannot be read gives a direct connection.
        assertEquals("[DIRECT]", proxiesFor("return \"PROXY proxy.test:none\";"));
    }

    @Test
    void unreadablePacUrlFailsInit() {
        BrowserProxyInfo info = new BrowserProxyInfo();
        info.setAutoConfigURL(dir.resolve("missing.pac").toUri().toString());
        // init rethrows the IOException from opening the missing file as ProxyConfigException.
        assertThrows(ProxyConfigException.class, () -> new SunAutoProxyHandler().init(info));
    }

    @Test
    void extractAutoProxySettingRules() {
        SunAutoProxyHandler handler = new SunAutoProxyHandler();
        ProxyInfo[] proxies = handler.extractAutoProxySetting("PROXY a:8080; SOCKS b:1080; DIRECT");
        assertEquals("[PROXY a:8080, SOCKS b:1080, DIRECT]", Arrays.toString(proxies));
        // proxies[1] is SOCKS with port 1080, and proxies[2] has a null host.
        assertTrue(proxies[1].isSocks() && proxies[1].getPort() == 1080 && proxies[2].isDirect());
        assertEquals("[DIRECT]", Arrays.toString(handler.extractAutoProxySetting(null)));
        // Blank input gives one token that trims to "", matches no keyword, and so ends in the
        // single DIRECT choice.
        assertEquals("[DIRECT]", Arrays.toString(handler.extractAutoProxySetting("  ")));
    }
}
