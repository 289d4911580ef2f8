/*
 * Writes trace lines to System.err as "LEVEL: message"; msgNetPrintln first looks up its text by
 * key, and ignored only prints a stack trace.
 */
package com.sun.deploy.trace;

import java.util.ResourceBundle;

/**
 * Prints the runtime's trace messages to System.err.
 */
public class Trace {
    /**
     * Loaded at class initialization, so a missing bundle makes the whole class fail, ignored
     * included.
     */
    private static final ResourceBundle messages =
        ResourceBundle.getBundle("com.sun.deploy.trace.Messages");

    public static void println(String msg, TraceLevel level) {
        System.err.println(level + ": " + msg);
    }

    public static void netPrintln(String msg) {
        println(msg, TraceLevel.NETWORK);
    }

    public static void msgNetPrintln(String key) {
        netPrintln(messages.getString(key));
    }

    public static void ignored(Throwable t) {
        t.printStackTrace();
    }
}
