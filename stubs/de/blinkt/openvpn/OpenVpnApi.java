// Stand-in for the OpenVPN engine's OpenVpnApi: reads the remote of the config and reports the
// connecting states through VpnStatus. No tunnel is opened: that is the device's part.
package de.blinkt.openvpn;

import static de.blinkt.openvpn.core.ConnectionStatus.*;

import android.content.Context;
import android.os.RemoteException;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emits a scripted connect sequence from the config's first remote line, ignoring context and
 * password, which the library uses to launch its VPN service.
 */
public class OpenVpnApi {
    private static final Pattern REMOTE = Pattern.compile("(?m)^\\s*remote\\s+(\\S+)(\\s+\\d+)?");

    public static void startVpn(Context context, String config, String country, String userName, String password) throws RemoteException {
        Matcher remote = REMOTE.matcher(config);
        if (!remote.find()) {
            throw new RemoteException("The config names no remote server");
        }
        String server = remote.group(1) + ":" + (remote.group(2) == null ? "1194" : remote.group(2).trim());
        VpnStatus.updateStateString("VPN_GENERATE_CONFIG", country, LEVEL_START);
        VpnStatus.updateStateString("RESOLVE", server, LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        VpnStatus.updateStateString("WAIT", server, LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        VpnStatus.updateStateString("AUTH", userName, LEVEL_CONNECTING_SERVER_REPLIED);
        VpnStatus.updateStateString("GET_CONFIG", server, LEVEL_CONNECTING_SERVER_REPLIED);
        VpnStatus.updateStateString("ASSIGN_IP", server, LEVEL_CONNECTING_SERVER_REPLIED);
        VpnStatus.updateStateString("CONNECTED", server, LEVEL_CONNECTED);
    }
}
