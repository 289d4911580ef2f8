/*
 * Resolves the proxy list for a URL by running the PAC script in a JavaScript engine under a
 * restricted access control context, and scans the script text for proxy keywords when that yields
 * nothing. init runs the superclass setup and then creates an engine under scriptEngineACC.
 * getProxyInfo runs jsGetProxyInfo through the same context; it builds a fresh engine, binds the
 * PAC helper functions, evaluates autoProxyScript and invokes FindProxyForURL. Both binding styles
 * delegate to the shared functionsImpl, and a null result from the script path sends control to
 * fallbackGetProxyInfo.
 */
package com.sun.deploy.net.proxy;

import com.sun.deploy.config.Config;
import com.sun.deploy.net.proxy.pac.PACFunctions;
import com.sun.deploy.net.proxy.pac.PACFunctionsImpl;
import com.sun.deploy.trace.Trace;

import java.net.URL;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.PrivilegedAction;
import java.security.ProtectionDomain;
import java.util.StringTokenizer;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

/**
 * Reference implementation of an auto proxy handler. Uses JavaScript to
 * evaluate the proxy.pac file.
 *
 */
public class SunAutoProxyHandler extends AbstractAutoProxyHandler {
    private ScriptEngineManager manager = null;
    private ScriptEngine engine = null;
    /**
     * Static and assigned once in the static block, so every instance runs script work under the
     * same restricted context.
     */
    private static AccessControlContext scriptEngineACC = null;

    private PACFunctions functionsImpl = null;

    // before JDK8 the PAC functions delegate to the bound "obj"
    //
    private static final String pacFuncsImpl =
        "    function dnsResolve(host){\n" +
        "                                     return String(obj.dnsResolve(host));\n" +
        "                   }\n" +
        "                                                          function isResolvable(host){\n" +
        "                                   return obj.isResolvable(host);\n" +
        "                         }\n" +
        "                                                          function localHostOrDomainIs(host, domain){\n" +
        "                    return obj.localHostOrDomainIs(host, domain);\n" +
        "          }\n" +
        "                                                          function isPlainHostName(host){\n" +
        "                                return obj.isPlainHostName(host);\n" +
        "                      }\n" +
        "                                                          function myIpAddress(){\n" +
        "                                        return String(obj.myIpAddress());\n" +
        "                      }\n" +
        "                                                          function shExpMatch(str, shexp){\n" +
        "                               return obj.shExpMatch(str, shexp);\n" +
        "                     }\n" +
        "                                                          function dnsDomainIs(host, domain){\n" +
        "                            return obj.dnsDomainIs(host, domain);\n" +
        "                  }\n" +
        "                                                          function dnsDomainLevels(host){\n" +
        "                                return obj.dnsDomainLevels(host);\n" +
        "                      }";

    static {
	// On Java 8 and later the context grants no permissions. Earlier versions get a single domain
	// with a null code source whose only permission is access to classes in the pac package, which
	// the "obj" binding exposes to scripts.
	if (Config.isJavaVersionAtLeast18()) {
	    scriptEngineACC = Config.getNoPermissionACC();
	} else {
	    PermissionCollection perm = new Permissions();
	    perm.add(new RuntimePermission("accessClassInPackage.com.sun.deploy.net.proxy.pac"));
	    scriptEngineACC = new AccessControlContext(
		new ProtectionDomain[] { new ProtectionDomain(null, perm) });
	}
    }

    public SunAutoProxyHandler() {
	functionsImpl = new PACFunctionsImpl();
    }

    /**
     * Lets a caller supply its own PACFunctions instead of the default PACFunctionsImpl.
     */
    public SunAutoProxyHandler(PACFunctions f) {
        functionsImpl = f;
    }

    @Override
    public final void init(BrowserProxyInfo pi) throws ProxyConfigException {
	// Superclass initialisation runs before the engine is built under the restricted context.
	super.init(pi);
	initEngine(scriptEngineACC);
    }

    /**
     * Initialize engine with limited privileges
     */
    private void initEngine(AccessControlContext acc) {
	// Passing acc makes the action run with only the permissions that both the caller and acc's
	// domain hold, so engine creation cannot exceed the restricted set.
	AccessController.doPrivileged(
	    new PrivilegedAction() {
		public Object run() {
		    initEngine();

		    return null;
		}
	    }, acc);
    }

    /**
     * Creates the script engine manager and the JavaScript engine.
     */
    private void initEngine() {
	// A null loader makes ScriptEngineManager find only the engine factories bundled with the
	// platform.
	manager = new ScriptEngineManager(null);
	engine = manager.getEngineByName("js");
    }
    
    /**
     * Tries to get settings using JavaScript. Calls
     * fallbackGetProxyInfo() if not successful.
     */
    @Override
    public ProxyInfo[] getProxyInfo(URL url) throws ProxyUnavailableException {
	// A null result means the script path was skipped or failed.
	ProxyInfo[] proxies = jsGetProxyInfo(url, scriptEngineACC);

	if (proxies == null) {
            proxies = fallbackGetProxyInfo(url);
        }

        return proxies;
    }

    private ProxyInfo[] jsGetProxyInfo(final URL url, AccessControlContext acc) {
	return (ProxyInfo[])AccessController.doPrivileged(
	    new PrivilegedAction() {
		public ProxyInfo[] run() {
		    return jsGetProxyInfo(url);
		}
	    }, acc);
    }

    /**
     * Evaluates the PAC script with a new JavaScript engine.
     */
    private ProxyInfo[] jsGetProxyInfo(URL url) {
	ProxyInfo[] proxies = null;

	// On Java 8 or later with no security manager installed, the script is never run and
	// getProxyInfo goes straight to the text scan.
	if (Config.isJavaVersionAtLeast18() && (System.getSecurityManager() == null)) {
	    return null;
	}

	// A new engine is created on every call.
	ScriptEngineManager m = new ScriptEngineManager(null);
	ScriptEngine e = m.getEngineByName("js");

	if (e != null) {
	    try {
		if (Config.isJavaVersionAtLeast18()) {
		    // The helpers must be bound before eval, because the PAC script calls them.
		    bindPACFunctions_18(e);
		} else {
		    bindPACFunctions(e);
		}

		// Evaluating the script defines FindProxyForURL, which must happen before the invocation
		// below.
		e.eval(autoProxyScript.toString());
		if (e instanceof Invocable) {
		    String target = url.getHost();
		    String result = (String)((Invocable)e).invokeFunction("FindProxyForURL",
										url.toString(),
										target);
		    // The script's returned string, such as "PROXY p:8080; DIRECT", is parsed into
		    // ProxyInfo entries.
		    proxies = extractAutoProxySetting(result);
		} else {
		    Trace.netPrintln("JavaScript engine cannot invoke methods");
		}
	    } catch (Exception ex) {
		// Any failure leaves proxies null, so the caller falls back to the text scan.
		ex.printStackTrace();
	    }
	}

	return proxies;
    }

    // Java 8 specific implementation
    private void bindPACFunctions_18(ScriptEngine e) {
	// Each PAC function name is bound to a Java functional object. Arguments arrive as
	// CharSequence and are converted to String before delegating to functionsImpl.
	e.put("dnsDomainIs", new java.util.function.BiFunction<CharSequence,CharSequence,Boolean>() {
	    public Boolean apply(CharSequence host, CharSequence domain) {
		return functionsImpl.dnsDomainIs(host.toString(), domain.toString());
	    }
	});

	e.put("shExpMatch", new java.util.function.BiFunction<CharSequence,CharSequence,Boolean>() {
	    public Boolean apply(CharSequence str, CharSequence shexp) {
		return functionsImpl.shExpMatch(str.toString(), shexp.toString());
	    }
	});

	e.put("myIpAddress", new java.util.function.Supplier<String>() {
	    public String get() {
		return functionsImpl.myIpAddress();
	    }
	});

	e.put("dnsResolve", new java.util.function.Function<CharSequence,String>() {
	    public String apply(CharSequence host) {
		return functionsImpl.dnsResolve(host.toString());
	    }
	});

	e.put("isPlainHostName", new java.util.function.Function<CharSequence,Boolean>() {
	    public Boolean apply(CharSequence host) {
		return functionsImpl.isPlainHostName(host.toString());
	    }
	});

	e.put("localHostOrDomainIs", new java.util.function.BiFunction<CharSequence,CharSequence,Boolean>() {
	    public Boolean apply(CharSequence host, CharSequence domain) {
		return functionsImpl.localHostOrDomainIs(host.toString(), domain.toString());
	    }
	});

	e.put("isResolvable", new java.util.function.Function<CharSequence,Boolean>() {
	    public Boolean apply(CharSequence host) {
		return functionsImpl.isResolvable(host.toString());
	    }
	});

	e.put("dnsDomainLevels", new java.util.function.Function<CharSequence,Integer>() {
	    public Integer apply(CharSequence host) {
		return functionsImpl.dnsDomainLevels(host.toString());
	    }
	});
   }

    // Pre-Java 8 implementation
    private void bindPACFunctions(ScriptEngine e) {
	// Scripts reach the helpers only through "obj"; the wrapper functions in pacFuncsImpl forward
	// to it, and they wrap the dnsResolve and myIpAddress results in String(...).
	e.put("obj", functionsImpl);
    }

    /**
     * Override this method to supply browser specific methods.
     */
    @Override
    protected String getBrowserSpecificAutoProxy() {
	// With direct bindings on Java 8 or later, no wrapper script is needed.
	if (Config.isJavaVersionAtLeast18()) {
	    return "";
	} else {
	    return pacFuncsImpl;
	}
    }
    /**
     * Returns proxy settings by scanning through the proxy.pac file
     * for strings like DIRECT, PROXY and SOCKS. Called after JavaScript
     * evaluation is unsuccessful.
     */
    ProxyInfo[] fallbackGetProxyInfo(URL url) {
	try {
	    String PACres = null;

	    if (jsPacScript != null) {
		// Splitting on ';' examines each script statement separately.
		StringTokenizer st = new StringTokenizer(
		    jsPacScript, ";", false);

		while (st.hasMoreTokens()) {
		    String t = st.nextToken();

		    // Finds the earliest keyword in the token. For the token return "PROXY p:80", nPos
		    // points at PROXY and the last quote follows 80, so PACres becomes PROXY p:80.
		    int nPos = positiveMin(t.indexOf("DIRECT"),
				    positiveMin(t.indexOf("PROXY"),
						t.indexOf("SOCKS")));

		    int nPosQuote = t.lastIndexOf("\"");

		    if (nPos != -1) {
			// If the token has no quote after the keyword, the rest of the token is taken.
			if (nPosQuote <= nPos) {
			    PACres = t.substring(nPos);
			} else {
			    PACres = t.substring(nPos, nPosQuote);
			}
			// The first token that contains a keyword wins, and the rest are ignored.
			break;
		    }
		}
	    }

	    // PACres stays null when jsPacScript is null or no token contains a keyword.
	    return extractAutoProxySetting(PACres);
	} catch (Throwable t) {
	    Trace.msgNetPrintln("net.proxy.auto.result.error");
	    // Any error yields one ProxyInfo built from null.
	    return new ProxyInfo [] {new ProxyInfo(null)};
	}
    }

    /**
     * Returns the smaller of the non-negative values: positiveMin(-1, 5) is 5, positiveMin(7, 3)
     * is 3, and positiveMin(-1, -1) is -1, which means no keyword was found.
     */
    private int positiveMin(int a, int b) {
	if (a < 0) {
	    return b;
	} else if (b < 0) {
	    return a;
	} else if (a > b) {
	    return b;
	}

	return a;
    }
}
