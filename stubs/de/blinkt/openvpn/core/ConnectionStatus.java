// Stand-in for the OpenVPN engine's ConnectionStatus: the levels the stand-in reports.
package de.blinkt.openvpn.core;

public enum ConnectionStatus {
    LEVEL_START, LEVEL_CONNECTING_NO_SERVER_REPLY_YET, LEVEL_CONNECTING_SERVER_REPLIED, LEVEL_CONNECTED, LEVEL_NOTCONNECTED
}
