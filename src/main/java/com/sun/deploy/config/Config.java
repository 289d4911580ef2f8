/*
 * Answers deployment settings and JVM facts through static calls. getBooleanProperty builds one
 * Properties object on its first call, with defaults that switch SSLv3 off and the TLS versions
 * on, and loads the user's deployment.properties over them; every later call reads that cached
 * object. The version checks parse java.specification.version on each call, and getNoPermissionACC
 * builds a new context each time.
 */
package com.sun.deploy.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessControlContext;
import java.security.Permissions;
import java.security.ProtectionDomain;
import java.util.Properties;

import com.sun.deploy.trace.Trace;

/**
 * The deployment settings: the user's deployment.properties over built-in defaults, and facts
 * about the running JVM.
 */
public class Config {
    // The deployment property keys that switch each SSL/TLS protocol on or off
    public static final String[] ALL_TLS_PROTOCOLS = {
        "deployment.security.SSLv3",
        "deployment.security.TLSv1",
        "deployment.security.TLSv1.1",
        "deployment.security.TLSv1.2"
    };

    /**
     * Stays null until the first getBooleanProperty call, which holds the class lock while it
     * fills it in.
     */
    private static Properties properties = null;

    /**
     * Returns the deployment property as a boolean; a key with no value is false. The user's file
     * is read once, on the first call.
     */
    public static synchronized boolean getBooleanProperty(String key) {
        // Config reads user.home only here, so changing it after the first call has no effect for
        // the rest of the JVM's life.
        if (properties == null) {
            Properties defaults = new Properties();
            defaults.setProperty(ALL_TLS_PROTOCOLS[0], "false");
            for (int i = 1; i < ALL_TLS_PROTOCOLS.length; i++) {
                defaults.setProperty(ALL_TLS_PROTOCOLS[i], "true");
            }
            // Keys absent from the file fall back to these defaults through the Properties chain;
            // a key in neither gives null, which parseBoolean turns into false.
            properties = new Properties(defaults);

            File file = new File(System.getProperty("user.home"),
                    ".java/deployment/deployment.properties");
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    properties.load(in);
                } catch (IOException ioe) {
                    // The failure is printed, and the defaults stay in force.
                    Trace.ignored(ioe);
                }
            }
        }
        return Boolean.parseBoolean(properties.getProperty(key));
    }

    public static boolean isJavaVersionAtLeast16() {
        return isJavaVersionAtLeast(6);
    }

    public static boolean isJavaVersionAtLeast17() {
        return isJavaVersionAtLeast(7);
    }

    public static boolean isJavaVersionAtLeast18() {
        return isJavaVersionAtLeast(8);
    }

    // The specification version is "1.6" to "1.8", then "9", "17", ...
    private static boolean isJavaVersionAtLeast(int version) {
        String spec = System.getProperty("java.specification.version");
        // For example "1.8" becomes "8" and passes a check for 7, while "17" parses as it is.
        if (spec.startsWith("1.")) {
            spec = spec.substring(2);
        }
        return Integer.parseInt(spec) >= version;
    }

    public static AccessControlContext getNoPermissionACC() {
        // One domain with a null code source and an empty Permissions, so actions run under this
        // context are granted nothing.
        return new AccessControlContext(new ProtectionDomain[] {
            new ProtectionDomain(null, new Permissions())
        });
    }
}
