/*
 * Fetches the config text at the link and stores it with a blocking commit, then starts OpenVPN
 * with it, the location's display country and the credentials. Any exception on the way, such as a
 * 404, a refused connection or a failing start, is logged, and the home screen is reset to
 * disconnected on the main looper.
 */
package com.app.vpn.ui.home;

import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import cache.ConfigCache;

import com.utils.MyApplication;

import de.blinkt.openvpn.OpenVpnApi;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import timber.log.Timber;

/** Downloads the OpenVPN config at the link, keeps it under ConfigCache.keyFor(link) and starts it. */
class OpenVpnStarter implements Runnable {
    private final HomeFragment fragment;
    private final String link, location, user, pass;

    OpenVpnStarter(HomeFragment fragment, String link, String location, String user, String pass) {
        this.fragment = fragment;
        this.link = link;
        this.location = location;
        this.user = user;
        this.pass = pass;
    }

    @Override
    public void run() {
        try (InputStream in = new URL(link).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body; an empty body gives an empty string instead of throwing.
            String config = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext).edit().putString(ConfigCache.keyFor(link), config).commit();
            OpenVpnApi.startVpn(MyApplication.appContext, config, HomeFragment.displayCountry(fragment, location), user, pass);
        } catch (Exception e) {
            Timber.e(e, "No OpenVPN config from %s", link);
            new Handler(Looper.getMainLooper()).post(HomeFragment::showDisconnected);
        }
    }
}
