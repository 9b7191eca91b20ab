/*
 * Holds process-wide static state: appContext, set in onCreate and used elsewhere for preferences,
 * the current main activity and a Shadowsocks flag. isVpnConnected combines OpenVPN's VpnStatus
 * with isShadowsocksConnected.
 */
package com.utils;

import android.app.Application;
import android.content.Context;

import com.app.vpn.MainActivity2;
import com.github.shadowsocks.bg.BaseService;

import de.blinkt.openvpn.core.VpnStatus;

import timber.log.Timber;

public class MyApplication extends Application {
    public static Context appContext;
    public static MainActivity2 mainActivity;
    public static boolean shadowsocksConnected;

    /**
     * True while the bound Shadowsocks service reports Connected, or once stateChanged has set the flag.
     */
    public static boolean isShadowsocksConnected() {
        // getServiceState is compared as an int with Connected's ordinal; with no main activity,
        // only the flag counts.
        return shadowsocksConnected || (mainActivity != null && mainActivity.getServiceState() == BaseService.State.Connected.ordinal());
    }

    public static boolean isVpnConnected() {
        return VpnStatus.isVPNActive() || isShadowsocksConnected();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        Timber.plant(new Timber.DebugTree());
    }
}
