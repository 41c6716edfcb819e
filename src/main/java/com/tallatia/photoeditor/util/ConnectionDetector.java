/*
 * Answers the connection question by walking the device's network interfaces. The first interface
 * that is up and is not loopback ends the search with true.
 */
package com.tallatia.photoeditor.util;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Tells whether the device has a network connection, from its own interfaces: it contacts no
 * address.
 */
public class ConnectionDetector {

    /**
     * True when a network interface other than loopback is up.
     */
    public static boolean isConnectingToInternet() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp() && !networkInterface.isLoopback()) {
                    return true;
                }
            }
        } catch (SocketException e) {
            // A failure to list the interfaces is printed and treated as no connection.
            e.printStackTrace();
        }
        return false;
    }
}
