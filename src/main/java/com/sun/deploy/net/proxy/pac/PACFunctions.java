/*
 * Declares the helper functions a PAC script can call, taking and returning plain strings,
 * booleans and ints; PACFunctionsImpl supplies them.
 */
package com.sun.deploy.net.proxy.pac;

/**
 * The functions that a proxy auto-config (PAC) script may call.
 */
public interface PACFunctions {
    boolean dnsDomainIs(String host, String domain);

    boolean shExpMatch(String str, String shexp);

    String myIpAddress();

    String dnsResolve(String host);

    boolean isPlainHostName(String host);

    boolean localHostOrDomainIs(String host, String domain);

    boolean isResolvable(String host);

    int dnsDomainLevels(String host);
}
