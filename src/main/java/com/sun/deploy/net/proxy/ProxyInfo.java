/*
 * Holds one parsed PAC choice as host, port and SOCKS flag. A null host marks a direct connection,
 * and toString rebuilds the PAC form from these fields.
 */
package com.sun.deploy.net.proxy;

/**
 * One proxy choice: an HTTP or SOCKS proxy, or a direct connection.
 */
public class ProxyInfo {
    private String host = null;
    private int port = -1;
    private boolean socks = false;

    /**
     * Takes the "host:port" of an HTTP proxy; null means a direct connection.
     */
    public ProxyInfo(String proxy) {
        this(proxy, false);
    }

    public ProxyInfo(String proxy, boolean socks) {
        this.socks = socks;
        if (proxy != null) {
            // The last colon separates the port, so "a:8080" gives host "a" and port 8080; a port
            // that is not a number, such as in "a:none", throws NumberFormatException.
            int colon = proxy.lastIndexOf(':');
            if (colon < 0) {
                host = proxy;
            } else {
                host = proxy.substring(0, colon);
                port = Integer.parseInt(proxy.substring(colon + 1));
            }
        }
    }

    public String getHost() {
        return host;
    }

    // -1 when none is given
    public int getPort() {
        return port;
    }

    public boolean isSocks() {
        return socks;
    }

    public boolean isDirect() {
        return host == null;
    }

    /**
     * Returns the choice in the PAC form: "PROXY host:port", "SOCKS host:port" or "DIRECT".
     */
    public String toString() {
        if (isDirect()) {
            return "DIRECT";
        }
        // A missing port is left out, so new ProxyInfo("a") prints "PROXY a".
        return (socks ? "SOCKS " : "PROXY ") + host + (port < 0 ? "" : ":" + port);
    }
}
