/*
 * Finishes the IPAddress activity it was built with on every click, whatever view was clicked.
 */
package com.app.vpn;

import android.view.View;

class DisconnectClickListener implements View.OnClickListener {
    private final IPAddress ipAddress;

    DisconnectClickListener(IPAddress ipAddress) {
        this.ipAddress = ipAddress;
    }

    @Override
    public void onClick(View view) {
        ipAddress.finish();
    }
}
