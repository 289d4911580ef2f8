/*
 * Reads a PAC script from the first argument, prints the proxy choices it gives for the https URL
 * in the second, then fetches that URL and prints the response code and body; fewer than two
 * arguments throw ArrayIndexOutOfBoundsException.
 */
import com.sun.deploy.net.proxy.BrowserProxyInfo;
import com.sun.deploy.net.proxy.SunAutoProxyHandler;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * Arguments: a PAC file URL and an https URL. The README shows the whole command.
 */
public class PacAndHttps {
    public static void main(String[] args) throws Exception {
        BrowserProxyInfo info = new BrowserProxyInfo();
        info.setAutoConfigURL(args[0]);
        SunAutoProxyHandler proxyHandler = new SunAutoProxyHandler();
        proxyHandler.init(info);
        URL url = new URL(args[1]);
        System.out.println("Proxies: " + Arrays.toString(proxyHandler.getProxyInfo(url)));

        // The printed choices are never passed to this connection.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        System.out.println("Response code: " + connection.getResponseCode());
        System.out.write(connection.getInputStream().readAllBytes());
        System.out.flush();
    }
}
