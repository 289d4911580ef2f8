/*
 * Checks a TLS peer's host name against the names in its leaf certificate. verify gathers the DNS
 * names from the subject alternative names, falls back to CN attributes only when there are none,
 * and asks matches about each one after lowercasing both sides; any exception along the way is
 * printed and counts as a refusal.
 */
package com.sun.deploy.security;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import com.sun.deploy.trace.Trace;

/**
 * Accepts a host when the peer certificate names it: in its DNS subject alternative names, or in
 * its CN when it has none. A leading "*." stands for one label.
 */
public class CertificateHostnameVerifier implements HostnameVerifier {
    /**
     * The dNSName tag in the entries that getSubjectAlternativeNames returns, each a [type, value]
     * list.
     */
    private static final int DNS_NAME = 2;

    public boolean verify(String hostname, SSLSession session) {
        try {
            // Index 0 is the peer's own certificate; the rest of the chain is not looked at.
            X509Certificate cert = (X509Certificate) session.getPeerCertificates()[0];
            List<String> names = new ArrayList<String>();
            Collection<List<?>> altNames = cert.getSubjectAlternativeNames();
            if (altNames != null) {
                for (List<?> altName : altNames) {
                    if (((Integer) altName.get(0)).intValue() == DNS_NAME) {
                        names.add((String) altName.get(1));
                    }
                }
            }
            if (names.isEmpty()) {
                String dn = cert.getSubjectX500Principal().getName();
                for (Rdn rdn : new LdapName(dn).getRdns()) {
                    if (rdn.getType().equalsIgnoreCase("CN")) {
                        names.add(rdn.getValue().toString());
                    }
                }
            }
            for (String name : names) {
                if (matches(hostname.toLowerCase(), name.toLowerCase())) {
                    return true;
                }
            }
        } catch (Exception e) {
            Trace.ignored(e);
        }
        return false;
    }

    private static boolean matches(String host, String name) {
        if (name.startsWith("*.")) {
            int dot = host.indexOf('.');
            return dot > 0 && host.substring(dot).equals(name.substring(1));
        }
        return host.equals(name);
    }
}
