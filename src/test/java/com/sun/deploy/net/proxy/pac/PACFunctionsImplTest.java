/*
 * Checks the wildcard matching and host-name helpers of PACFunctionsImpl on fixed names; only the
 * last assertion uses DNS, and it needs localhost to resolve to 127.0.0.1.
 */
package com.sun.deploy.net.proxy.pac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PACFunctionsImplTest {
    private final PACFunctions pac = new PACFunctionsImpl();

    @Test
    void shExpMatch() {
        assertTrue(pac.shExpMatch("http://www.example.com/a", "*.example.com/*"));
        assertTrue(pac.shExpMatch("a1.b", "a?.b"));
        // Only * and ? are special: a dot is a dot.
        assertFalse(pac.shExpMatch("a1xb", "a?.b"));
        assertFalse(pac.shExpMatch("www.example.org", "*.example.com"));
    }

    @Test
    void hostNameRules() {
        assertTrue(pac.localHostOrDomainIs("www", "www.example.com"));
        assertTrue(pac.localHostOrDomainIs("www.example.com", "www.example.com"));
        assertFalse(pac.localHostOrDomainIs("www.example.org", "www.example.com"));
        // The domain keeps its leading dot, since dnsDomainIs is a plain suffix test.
        assertTrue(pac.dnsDomainIs("www.example.com", ".example.com"));
        assertFalse(pac.dnsDomainIs("www", ".example.com"));
        assertEquals(2, pac.dnsDomainLevels("www.example.com"));
        assertEquals(0, pac.dnsDomainLevels("www"));
        assertTrue(pac.isPlainHostName("www"));
        assertFalse(pac.isPlainHostName("www.example.com"));
        assertEquals("127.0.0.1", pac.dnsResolve("localhost"));
    }
}
