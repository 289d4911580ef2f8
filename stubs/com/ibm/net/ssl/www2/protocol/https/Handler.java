/*
 * Stand-in for another vendor's JSSE https URL handler, which no registry serves. It is the JDK's
 * own https handler, which does the real work, and adds nothing.
 */
package com.ibm.net.ssl.www2.protocol.https;

public class Handler extends sun.net.www.protocol.https.Handler {
}
