/*
 * Robolectric tests that drive the app as a user would. @Before starts it through the launcher
 * with Start.launch, each test clicks the home screen's views, and idle advances main-looper time
 * so that posted state reports and timers run. HomeFragment's views are reached through its static
 * fields. @After disconnects any VPN still up and stops the local HTTP server that serve() starts
 * for OpenVPN configs.
 */
package com.app.vpn;

import static com.app.vpn.Start.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import cache.ConfigCache;

import com.app.vpn.ui.home.HomeFragment;
import com.github.shadowsocks.Core;
import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;
import com.utils.MyApplication;

import de.blinkt.openvpn.core.VpnStatus;

import hotchemi.android.rate.AppRate;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

/** Each job, started from the launcher as a user would. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Served at /ok.ovpn; the config test expects this exact text back from preferences.
     */
    private static final String CONFIG = "client\nremote vpn.test 1194\n";
    private MainActivity2 main;
    private SharedPreferences pre;
    private HttpServer server;

    @Before
    public void launch() throws Exception {
        // the user has granted VPN consent before
        ShadowVpnService.setPrepareResult(null);
        // Opens SplashActivity, then the MainActivity2 it starts, and idles 300 ms.
        main = Start.launch();
        pre = PreferenceManager.getDefaultSharedPreferences(main);
    }

    @After
    public void disconnect() {
        // Only a live connection is torn down; the idle runs what disconnecting posts to the main
        // looper before the next test.
        if (MyApplication.isVpnConnected()) {
            main.disconnectVpn(false);
            idle(400);
        }
        // Set only by serve().
        if (server != null) {
            server.stop(0);
        }
    }

    private static String status() {
        return HomeFragment.statusText.getText().toString();
    }

    private static void tap() {
        HomeFragment.animationView.performClick();
        // 400 ms of looper time lets the state reports posted by the click run before the caller
        // checks the status.
        idle(400);
    }

    /** Selects the location, with the link given, and waits until the status reads as expected. */
    private void connect(int location, String link, String expected) throws InterruptedException {
        pre.edit().putInt("selected", location).putString("link" + location, link).commit();
        HomeFragment.animationView.performClick();
        // Up to 100 rounds of a 50 ms real sleep, for work on other threads, plus 50 ms of looper
        // time, so about 5 s pass before the assertion reports the last status.
        for (int i = 0; i < 100 && !status().equals(expected); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertEquals(expected, status());
    }

    /** A local server of OpenVPN configs: /ok.ovpn has a remote, /empty.ovpn none, all else 404. */
    private String serve() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the base URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().getPath();
            byte[] body = (uri.equals("/ok.ovpn") ? CONFIG : "client\n").getBytes();
            // Only the exact path /ok.ovpn gets CONFIG; any other path, whether it returns 200 or
            // 404, is sent the bare client line as its body.
            exchange.sendResponseHeaders(uri.endsWith("ok.ovpn") || uri.endsWith("empty.ovpn") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void startShowsSelectedLocation() {
        // The expected row follows ServerListActivity's format: display country, a dash, then the
        // lower-cased city.
        assertEquals("United States - new york", HomeFragment.locationText.getText().toString());
        assertEquals(R.drawable.us, shadowOf(HomeFragment.flagImage.getDrawable()).getCreatedFromResId());
        assertEquals("Tap to connect.", status());
    }

    @Test
    public void shadowsocksConnectsAndDisconnects() {
        tap();
        assertEquals("Tap to disconnect.", status());
        // Set by the Connected report that tap's idle let Core deliver.
        assertTrue(MyApplication.shadowsocksConnected);
        tap();
        assertEquals("Tap to connect.", status());
        assertFalse(MyApplication.isVpnConnected());
        // a closed home screen takes no more states; the screens of earlier tests are let go first
        Core.INSTANCE.callbacks.clear();
        Robolectric.buildActivity(MainActivity2.class).setup().destroy();
        // Posts Stopping and Stopped to whatever callbacks remain; the idle delivers them.
        Core.INSTANCE.stopService();
        idle(400);
    }

    @Test
    public void openVpnDownloadsKeepsAndReusesConfig() throws Exception {
        String link = serve() + "/ok.ovpn";
        connect(1, link, "Tap to disconnect.");
        assertTrue(VpnStatus.isVPNActive());
        // keyFor(link) is config_ followed by the link.
        assertEquals(CONFIG, pre.getString(ConfigCache.keyFor(link), ""));
        tap();
        assertEquals("Tap to connect.", status());
        server.stop(0);
        // Set to null so disconnect() does not stop it twice; the next tap can then only use the
        // stored config.
        server = null;
        tap();
        assertEquals("Tap to disconnect.", status());
    }

    @Test
    public void openVpnFailuresShowDisconnected() throws Exception {
        // This local String shadows the field, which serve() still sets for disconnect().
        String server = serve();
        connect(1, server + "/missing.ovpn", "Tap to connect.");
        // A 404 makes openStream throw before anything is stored, so no key exists.
        assertFalse(pre.contains(ConfigCache.keyFor(server + "/missing.ovpn")));
        connect(1, server + "/empty.ovpn", "Tap to connect.");
        // The empty config ends disconnected too, with OpenVPN not active.
        assertFalse(VpnStatus.isVPNActive());
    }

    @Test
    public void slotIsCopiedBeforeConnecting() {
        pre.edit().putInt("selected", 2).commit();
        tap();
        // The link copied into link2 comes from link2_1 when city2 is Manchester, and from link2_0
        // otherwise.
        int slot = pre.getString("city2", "").equals("Manchester") ? 1 : 0;
        assertEquals(pre.getString("link2_" + slot, "-"), pre.getString("link2", ""));
        assertEquals("Tap to disconnect.", status());
    }

    @Test
    public void changingLocationUpdatesHomeAndDisconnects() throws Exception {
        tap();
        ((View) HomeFragment.locationText.getParent()).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // 200 is HomeClickListener's request code for ServerListActivity.
        assertEquals(200, pick.requestCode);
        Activity list = Start.start(pick.intent);
        ((ServerListActivity) list).getListView().performItemClick(null, 1, 1);
        assertTrue(list.isFinishing());
        // Robolectric does not route the result itself, so it is handed to main by hand.
        shadowOf(main).receiveResult(pick.intent, shadowOf(list).getResultCode(), null);
        idle(400);
        assertEquals("Germany - frankfurt", HomeFragment.locationText.getText().toString());
        assertEquals(R.drawable.de, shadowOf(HomeFragment.flagImage.getDrawable()).getCreatedFromResId());
        // Picking a location ended the connection that the first tap made.
        assertEquals("Tap to connect.", status());
        assertFalse(MyApplication.isVpnConnected());
    }

    @Test
    public void disconnectShowsAdScreen() throws Exception {
        tap();
        tap();
        // The second tap disconnects and opens IPAddress, the next activity main started.
        IPAddress ip = (IPAddress) Start.start(shadowOf(main).getNextStartedActivity());
        TextView status = ip.findViewById(R.id.connection_status);
        assertEquals("Disconnecting... ", status.getText().toString());
        ip.onBackPressed();
        // Back does not close the screen this early.
        assertFalse(ip.isFinishing());
        // After 5 s of looper time the first timer has finished, showing Disconnected and the ad.
        idle(5000);
        assertEquals("Disconnected", status.getText().toString());
        assertEquals("Test ad", ((TextView) ip.findViewById(R.id.primary)).getText().toString());
        assertEquals("Open", ((TextView) ip.findViewById(R.id.cta)).getText().toString());
        idle(1000);
        // AdCountDownTimer rounds up, so 2 means that between 1001 and 2000 ms of the second timer
        // remain.
        assertEquals("2", ((TextView) ip.findViewById(R.id.connection_subtitle)).getText().toString());
        idle(2500);
        View close = ip.findViewById(R.id.ip_disconnect_button);
        // The second timer's finish showed the close button and allowed exit.
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(ip.isFinishing());
    }

    @Test
    public void homeErrorPaths() {
        // a refused VPN consent leaves the status
        ShadowVpnService.setPrepareResult(new Intent("consent"));
        tap();
        ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        // Refusing consent must leave the status unchanged.
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Tap to connect.", status());
        ShadowVpnService.setPrepareResult(null);
        // Forgets earlier starts so the null check below sees only the two taps.
        shadowOf(main).clearNextStartedActivities();
        // an empty ad unit id opens no ad screen
        pre.edit().putString("adUnitId", "").commit();
        tap();
        tap();
        assertNull(shadowOf(main).getNextStartedActivity());
        // count_ 0 starts nothing
        pre.edit().putInt("selected", 2).putInt("count_2", 0).commit();
        tap();
        assertEquals("Tap to connect.", status());
        assertFalse(MyApplication.isVpnConnected());
        // an ss link with no profile URL stays at "Connecting..."
        pre.edit().putInt("selected", 0).putString("link0", "ss:none").commit();
        tap();
        assertEquals("Connecting...", status());
    }

    @Test
    public void drawerItems() {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        ShadowActivity shadow = shadowOf(main);
        menu.performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text ends with the app's store page for package com.app.vpn.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.app.vpn"));
        menu.performIdentifierAction(R.id.nav_about, 0);
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("VPN version 1.0", title.getText().toString());
        menu.performIdentifierAction(R.id.nav_more, 0);
        Intent more = shadow.getNextStartedActivity();
        assertEquals("market://search?q=pub:SamplePublisher", more.getDataString());
        // More apps opens a publisher search pinned to the store package.
        assertEquals("com.android.vending", more.getPackage());
        menu.performIdentifierAction(R.id.nav_rate, 0);
        assertEquals("market://details?id=com.app.vpn", shadow.getNextStartedActivity().getDataString());
        // with no store app the market link fails and the web page opens
        shadowOf(main.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.app.vpn"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Registers a browser for the web intent, so that with checkActivities on, that intent can
        // be resolved and started.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        menu.performIdentifierAction(R.id.nav_rate, 0);
        assertEquals(web.getDataString(), shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void ratePromptOnTenthLaunch() throws Exception {
        // AppRate is a singleton that keeps the first context it saw: start its count afresh
        AppRate.with(main).clearSettingsParam();
        String prompt = main.getString(hotchemi.android.rate.R.string.rate_dialog_message);
        for (int launch = 1; launch <= 10; launch++) {
            Start.launch();
            // The rate dialog's message appears only on the tenth launch counted from the reset.
            assertEquals(launch == 10, prompt.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        }
    }
}
