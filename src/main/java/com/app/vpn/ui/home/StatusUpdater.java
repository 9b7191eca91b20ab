/*
 * Asks HomeFragment.isVpnActive each time it runs and shows the connected or disconnected look to
 * match; it keeps no state of its own.
 */
package com.app.vpn.ui.home;

/** Shows the true state on a re-created screen. */
class StatusUpdater implements Runnable {
    private final HomeFragment fragment;

    StatusUpdater(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (HomeFragment.isVpnActive(fragment)) {
            HomeFragment.showConnected();
        } else {
            HomeFragment.showDisconnected();
        }
    }
}
