/*
 * Implements the PAC helpers with string checks and DNS look-ups. The string functions never touch
 * the network; myIpAddress, dnsResolve and isResolvable share lookup, which turns any failure to
 * resolve into null instead of an exception.
 */
package com.sun.deploy.net.proxy.pac;

import java.net.InetAddress;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.regex.Pattern;

/**
 * The PAC functions with their usual meaning. Name look-ups run in a privileged block, since
 * scripts call them with no permissions.
 */
public class PACFunctionsImpl implements PACFunctions {
    public boolean dnsDomainIs(String host, String domain) {
        return host.toLowerCase().endsWith(domain.toLowerCase());
    }

    /**
     * "*" stands for any characters and "?" for one; the rest is taken literally.
     */
    public boolean shExpMatch(String str, String shexp) {
        // Pattern.quote wraps the whole pattern in \Q...\E, and each wildcard closes and reopens
        // the quote around its regex, so "a?.b" becomes \Qa\E.\Q.b\E and must match the whole
        // string.
        return str.matches(Pattern.quote(shexp).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"));
    }

    public String myIpAddress() {
        InetAddress address = lookup(null);
        return (address == null) ? "127.0.0.1" : address.getHostAddress();
    }

    /**
     * Returns null when the host cannot be resolved.
     */
    public String dnsResolve(String host) {
        InetAddress address = lookup(host);
        return (address == null) ? null : address.getHostAddress();
    }

    public boolean isPlainHostName(String host) {
        return host.indexOf('.') < 0;
    }

    /**
     * True if the host is the fully qualified name, or the plain name of its first label.
     */
    public boolean localHostOrDomainIs(String host, String domain) {
        return host.equalsIgnoreCase(domain)
            || (isPlainHostName(host) && domain.toLowerCase().startsWith(host.toLowerCase() + "."));
    }

    public boolean isResolvable(String host) {
        return lookup(host) != null;
    }

    public int dnsDomainLevels(String host) {
        return host.length() - host.replace(".", "").length();
    }

    /**
     * Looks up the host, or this machine when host is null; null if it cannot be resolved.
     */
    private static InetAddress lookup(final String host) {
        try {
            // doPrivileged lets the look-up run even when the calling context, such as a script's,
            // holds no permissions.
            return AccessController.doPrivileged(new PrivilegedExceptionAction<InetAddress>() {
                public InetAddress run() throws Exception {
                    return (host == null) ? InetAddress.getLocalHost() : InetAddress.getByName(host);
                }
            });
        } catch (PrivilegedActionException pae) {
            // Checked failures from run, such as UnknownHostException, arrive wrapped here and
            // become null.
            return null;
        }
    }
}
