/*
 * Checked exception carrying a message and its cause, such as the IOException from reading the PAC
 * script.
 */
package com.sun.deploy.net.proxy;

/**
 * Thrown when the proxy configuration cannot be read.
 */
public class ProxyConfigException extends Exception {
    public ProxyConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
