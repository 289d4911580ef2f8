/*
 * Loads a PAC script and keeps it for subclasses that evaluate it. init reads the script from the
 * BrowserProxyInfo URL and puts the subclass's browser-specific functions in front of it, so init
 * must succeed before autoProxyScript holds anything. extractAutoProxySetting turns the string a
 * script returns into ProxyInfo choices.
 */
package com.sun.deploy.net.proxy;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Base class of the handlers that answer proxy settings from a proxy auto-config (PAC) script.
 */
public abstract class AbstractAutoProxyHandler {
    /**
     * The script text alone, as read; null until init succeeds.
     */
    protected String jsPacScript = null;

    // The browser specific functions followed by the PAC script
    protected StringBuffer autoProxyScript = null;

    public void init(BrowserProxyInfo pi) throws ProxyConfigException {
        String location = pi.getAutoConfigURL();
        if (location == null) {
            throw new ProxyConfigException("No auto proxy configuration URL", null);
        }
        try (InputStream in = new URL(location).openStream()) {
            // ISO-8859-1 maps every byte to one char, so any file decodes without error.
            jsPacScript = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        } catch (IOException ioe) {
            throw new ProxyConfigException("Cannot read the auto proxy script " + location, ioe);
        }
        autoProxyScript = new StringBuffer(getBrowserSpecificAutoProxy());
        // The newline keeps the last line of the browser part apart from the script's first line.
        autoProxyScript.append('\n').append(jsPacScript);
    }

    public abstract ProxyInfo[] getProxyInfo(URL url) throws ProxyUnavailableException;

    protected abstract String getBrowserSpecificAutoProxy();

    /**
     * Turns a FindProxyForURL result such as "PROXY a:8080; SOCKS b:1080; DIRECT" into the
     * choices in that order. A result with none gives one direct choice.
     */
    protected ProxyInfo[] extractAutoProxySetting(String s) {
        List<ProxyInfo> proxies = new ArrayList<ProxyInfo>();
        if (s != null) {
            StringTokenizer st = new StringTokenizer(s, ";", false);
            while (st.hasMoreTokens()) {
                // Splits on the first run of whitespace only: " PROXY  a:8080 " gives ["PROXY",
                // "a:8080"], while a bare "DIRECT" gives one element and a null address. Keywords
                // are case sensitive, and any other word is skipped.
                String[] setting = st.nextToken().trim().split("\\s+", 2);
                String address = (setting.length > 1) ? setting[1] : null;
                if (setting[0].equals("PROXY")) {
                    proxies.add(new ProxyInfo(address));
                } else if (setting[0].equals("SOCKS")) {
                    proxies.add(new ProxyInfo(address, true));
                } else if (setting[0].equals("DIRECT")) {
                    proxies.add(new ProxyInfo(null));
                }
            }
        }
        // Null, blank or unrecognised input still yields exactly one direct choice.
        if (proxies.isEmpty()) {
            proxies.add(new ProxyInfo(null));
        }
        return proxies.toArray(new ProxyInfo[0]);
    }
}
