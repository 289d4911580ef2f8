/*
 * Holds the PAC script URL that AbstractAutoProxyHandler.init reads; its initial null makes init
 * throw.
 */
package com.sun.deploy.net.proxy;

/**
 * The browser's proxy settings, as far as proxy auto-config needs them.
 */
public class BrowserProxyInfo {
    private String autoConfigURL = null;

    public String getAutoConfigURL() {
        return autoConfigURL;
    }

    public void setAutoConfigURL(String url) {
        autoConfigURL = url;
    }
}
