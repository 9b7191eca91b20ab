package com.app.vpn;

import com.app.vpn.ui.home.HomeFragment;
import com.utils.AdManager;
import com.utils.MyApplication;

/**
 * Mode 0 runs after disconnectVpn, mode 1 after each OpenVPN state, mode 2 after Shadowsocks
 * reports Stopped.
 */
class MainActivityTask implements Runnable {
    private final MainActivity2 activity;
    private final int mode;

    MainActivityTask(MainActivity2 activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 1) {
            if (activity.vpnState == 100) {
                HomeFragment.showConnected();
            } else if (activity.vpnState == 10) {
                HomeFragment.showDisconnected();
            } else {
                HomeFragment.statusText.setText("Connecting...");
            }
            return;
        }
        // The next Shadowsocks Connected sets MyApplication.shadowsocksConnected again.
        MainActivity2.isConnected = false;
        HomeFragment.showDisconnected();
        if (mode == 2 && !MyApplication.isVpnConnected()) {
            AdManager.loadAds();
        }
    }
}
