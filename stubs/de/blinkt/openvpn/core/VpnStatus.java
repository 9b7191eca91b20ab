// Stand-in for the OpenVPN engine's VpnStatus: whether a session runs, and its state listeners.
package de.blinkt.openvpn.core;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {
    private static final List<StateListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile boolean active;

    /** True from a start until the session is stopped. */
    public static boolean isVPNActive() {
        return active;
    }

    public static void addStateListener(StateListener listener) {
        listeners.add(listener);
    }

    public static void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }

    public static void updateStateString(String state, String message, ConnectionStatus level) {
        active = level != ConnectionStatus.LEVEL_NOTCONNECTED;
        for (StateListener listener : listeners) {
            listener.updateState(state, message, 0, level, null);
        }
    }

    public interface StateListener {
        void updateState(String state, String logMessage, int localizedResId, ConnectionStatus level, Intent intent);

        void setConnectedVPN(String uuid);
    }
}
