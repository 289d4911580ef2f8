package com.sun.deploy.net.protocol.https;

import com.sun.deploy.config.Config;
import com.sun.deploy.security.BrowserKeystore;
import com.sun.deploy.security.CertificateHostnameVerifier;
import com.sun.deploy.security.X509DeployKeyManager;
import com.sun.deploy.security.X509DeployTrustManager;
import com.sun.deploy.security.X509Extended7DeployTrustManager;
import com.sun.deploy.security.X509ExtendedDeployTrustManager;
import com.sun.deploy.services.ServiceManager;
import com.sun.deploy.trace.Trace;
import com.sun.deploy.trace.TraceLevel;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Each call routes through Initializer.init(), so the SSL defaults are installed before the first
 * connection is opened.
 */
public class Handler extends com.ibm.net.ssl.www2.protocol.https.Handler {
    /**
     * Dummy class performing the actual initialization of the SSL handler.
     * The call to "init ()" in the openConnection () method of the handler
     * will trigger the implicit static initializer.
     */
    static class Initializer {
        /**
         * Dummy method that does nothing.  A call to this method is included
         * in the openConnection () method in order to explicitly trigger the
         * static initializer.
         */
        static void init () {
        }
        
        /**
         * The actual initialization work is done in this static initializer,
         * which is triggered only once by the first call to the dummy method
         * "init ()".
         */
        static {
            String httpsProtocols;
            try {
                httpsProtocols = (String) AccessController.doPrivileged(
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            return System.getProperty("https.protocols");
                        }
                    });
            } catch (PrivilegedActionException pae) {
                pae.printStackTrace();
                // A failed property read is treated as unset, so the enabled-protocol check below
                // still applies.
                httpsProtocols = null;
            }
            
            // If https.protocols is an empty string or it contains 
            // only spaces, treat it as none.
            if (httpsProtocols == null ||
                    httpsProtocols.trim().length() == 0) {
                // The check that some protocol is enabled runs only when https.protocols is unset
                // or blank. An explicit https.protocols value bypasses it.
                boolean isValid = false;

                // At least one enabled protocol is required.
                for (String protocol : Config.ALL_TLS_PROTOCOLS) {                
                    if (Config.getBooleanProperty(protocol)) {
                        isValid = true;
                        break;
                    }
                }

                // all protocols are disabled?
                if (!isValid) {
                    SecurityException se = new SecurityException(
                        "No TLS/SSL protocol is enabled.");
                    Trace.println("No TLS/SSL protocol is enabled",
                            TraceLevel.NETWORK);
                    Trace.ignored(se);
                    // Throwing here aborts class initialization, so no HTTPS connection can be
                    // opened through this handler.
                    throw se;
                }
            }

            
            try {
                AccessController.doPrivileged(new PrivilegedExceptionAction() {
                    public Object run() throws Exception {
                        // Register the security providers so the browser
                        // keystore providers will be loaded.
                        if (Config.getBooleanProperty("deployment.security.browser.keystore.use")) {
                            BrowserKeystore.registerSecurityProviders();
                        }
                        
                        // Set up SSL context
                        ServiceManager sm = ServiceManager.getService();
                        final SecureRandom secureRandom = sm.getSecureRandom();
                        
                        // Dummy read
                        secureRandom.nextInt();
                        SSLContext context = SSLContext.getInstance("SSL");
                        
                        // Choose the trust manager by Java version.
                        TrustManager tm;
                        if (Config.isJavaVersionAtLeast17()) {
                            tm = new  X509Extended7DeployTrustManager();
                        } else if (Config.isJavaVersionAtLeast16()) {
                            tm = new X509ExtendedDeployTrustManager();
                        } else {
                            // Install a custom HostnameVerifier for JDK 1.5
                            CertificateHostnameVerifier verifier = 
                                new CertificateHostnameVerifier();
                            // This sets the verifier for every HttpsURLConnection in the process,
                            // and only on the pre-1.6 path.
                            HttpsURLConnection.setDefaultHostnameVerifier( 
                                    verifier);
                            
                            tm = new X509DeployTrustManager();
                        }
                        
                        TrustManager[] tmArray = new TrustManager[] { tm };
                        X509DeployKeyManager keyManager =
                                new X509DeployKeyManager();
                        KeyManager[] keyManagers =
                                new KeyManager[] { keyManager };
                        // The key and trust managers and the random source must be in place before
                        // getSocketFactory() is called.
                        context.init(keyManagers, tmArray, secureRandom);

                        // This replaces the process-wide default factory, so it affects every
                        // HttpsURLConnection created afterwards, not just this handler's.
                        HttpsURLConnection.setDefaultSSLSocketFactory(context.
                                getSocketFactory());

                        return null;
                    }
                });
            } catch (PrivilegedActionException pae) {
                // A setup failure is only printed. The class still initializes and connections
                // proceed with whatever defaults were already in place.
                pae.printStackTrace();
            }
        }
    }
    
    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        // This triggers Initializer's static block, which the JVM runs once and thread-safely. If
        // that block throws, this call fails with ExceptionInInitializerError, and every later
        // call fails with NoClassDefFoundError.
        Initializer.init();
        return super.openConnection(u);
    }
}
