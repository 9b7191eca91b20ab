// Stand-in for the OpenVPN engine's thread: stop() ends the session.
package de.blinkt.openvpn.core;

public class OpenVPNThread {
    public static void stop() {
        VpnStatus.updateStateString("NOPROCESS", "No process running.", ConnectionStatus.LEVEL_NOTCONNECTED);
    }
}
