/*
 * Hands out one shared ServiceManager, created at class load, which owns a single SecureRandom
 * that every caller of getSecureRandom gets.
 */
package com.sun.deploy.services;

import java.security.SecureRandom;

/**
 * The platform services of the runtime.
 */
public class ServiceManager {
    private static final ServiceManager service = new ServiceManager();

    private final SecureRandom secureRandom = new SecureRandom();

    public static ServiceManager getService() {
        return service;
    }

    public SecureRandom getSecureRandom() {
        return secureRandom;
    }
}
