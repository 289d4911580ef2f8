/*
 * Lists the trace categories; NETWORK is the only one, and its name starts each line.
 */
package com.sun.deploy.trace;

/**
 * The categories that trace messages are printed under.
 */
public enum TraceLevel {
    NETWORK
}
