/*
 * Mode 1 opens ServerListActivity for a result from the main activity. Otherwise a click
 * disconnects through disconnectVpn(true) when HomeFragment.isVpnActive reports a VPN up, and else
 * starts connecting through prepareVpn.
 */
package com.app.vpn.ui.home;

import android.content.Intent;
import android.view.View;

import com.app.vpn.ServerListActivity;
import com.utils.MyApplication;

/** Mode 0 is the power animation, mode 1 the location row. */
class HomeClickListener implements View.OnClickListener {
    private final HomeFragment fragment;
    private final int mode;

    HomeClickListener(HomeFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        if (mode == 1) {
            // MainActivity2.onActivityResult handles request code 200.
            MyApplication.mainActivity.startActivityForResult(new Intent(MyApplication.mainActivity, ServerListActivity.class), 200);
        } else if (HomeFragment.isVpnActive(fragment)) {
            MyApplication.mainActivity.disconnectVpn(true);
        } else {
            fragment.prepareVpn();
        }
    }
}
