package com.sun.deploy.net.proxy;

/**
 * Thrown when no proxy setting can be had for a URL.
 */
public class ProxyUnavailableException extends Exception {
}
