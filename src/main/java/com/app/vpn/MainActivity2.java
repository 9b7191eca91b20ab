/*
 * Hosts the navigation drawer and the home screen, and reacts to two VPN backends: OpenVPN states
 * through updateState and Shadowsocks states through stateChanged. Which of the two acts is
 * decided by whether the saved link for the selected server starts with "ss:", so each event is
 * handled by exactly one of them. The activity registers itself as MyApplication.mainActivity,
 * which its own methods use as a context and null guard, and onDestroy clears it. disconnectVpn
 * stops whichever backend is running, may open the IPAddress ad screen, and updates HomeFragment's
 * static views. A result with request code 200 applies a changed server selection from
 * preferences.
 */
package com.app.vpn;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.MenuItem;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.app.vpn.ui.home.HomeFragment;
import com.github.shadowsocks.Core;
import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.github.shadowsocks.aidl.TrafficStats;
import com.github.shadowsocks.bg.BaseService;
import com.google.android.material.navigation.NavigationView;
import com.utils.AdManager;
import com.utils.AppHelper;
import com.utils.MyApplication;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNThread;
import de.blinkt.openvpn.core.VpnStatus;

import emon.leeapk.dlg;

import hotchemi.android.rate.AppRate;

import java.util.Locale;

import prefs.PrefsHelper;

public class MainActivity2 extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, VpnStatus.StateListener, ShadowsocksConnection.Callback {
    /**
     * Static flag set true on the first Shadowsocks "Connected" state and reset in onCreate. It
     * keeps shadowsocksConnected from being set again on repeated Connected events.
     */
    public static boolean isConnected = false;
    public static boolean isOpenVpn;
    /**
     * Bound in onCreate with this activity as the callback, and unbound in onDestroy.
     */
    private final ShadowsocksConnection shadowsocksConnection = new ShadowsocksConnection(true);
    /**
     * Holds OpenVPN progress from 10 to 100 in steps of 10, set in updateState. For example "AUTH"
     * gives 70, and an unlisted state keeps the previous value.
     */
    int vpnState = 0;
    private AppBarConfiguration appBarConfig;

    /**
     * Returns the bound service's state, or the default 4 when the call throws, for example before
     * the service is bound.
     */
    public int getServiceState() {
        int state = 4;
        try {
            state = this.shadowsocksConnection.getService().getState();
            return state;
        } catch (Exception e) {
            e.printStackTrace();
            return state;
        }
    }

    /**
     * The backend is chosen by VpnStatus.isVPNActive(): if OpenVPN is active its thread is
     * stopped, otherwise Shadowsocks is stopped. The intent uses MyApplication.mainActivity as its
     * context, so that field must be set.
     */
    public void disconnectVpn(boolean trying) {
        Intent intent = new Intent(MyApplication.mainActivity, IPAddress.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (VpnStatus.isVPNActive()) {
            intent.putExtra("isOpenVpn", true);
            try {
                OpenVPNThread.stop();
            } catch (Exception ignored) {
            }
        } else {
            intent.putExtra("isOpenVpn", false);
            // The shared flag is cleared before stopping, so it reads false even if stopService
            // throws.
            MyApplication.shadowsocksConnected = false;
            try {
                Core.INSTANCE.stopService();
            } catch (Exception ignored) {
            }
        }
        int adMode = AdManager.getAdMode();
        String adUnitId = AdManager.getAdUnitId();
        // These are the same three ad checks IPAddress.onCreate makes, so the ad screen is only
        // opened when it will stay up. Passing false for trying always skips it.
        if (adMode == 4 && !adUnitId.equals("") && AdManager.loadedAd != null && trying) {
            MyApplication.mainActivity.startActivity(intent);
        }
        new Handler().postDelayed(new MainActivityTask(this, 0), 300);
        // The home screen switches to disconnected at once, before the delayed task runs 300 ms
        // later.
        HomeFragment.showDisconnected();
    }

    @Override
    protected void onActivityResult(int reqCode, int re, Intent intent) {
        super.onActivityResult(reqCode, re, intent);
        if (reqCode == 200) {
            SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this);
            int selected = pre.getInt("selected", 0);
            // An out-of-range index falls back to 0. With fileCount 5, indexes 5 and 7 become 0.
            if (selected >= pre.getInt("fileCount", 0)) {
                PrefsHelper.putInt(pre, "selected", 0);
                selected = 0;
            }
            // HomeFragment.mode holds the index currently shown, so picking the same server again
            // changes nothing.
            if (HomeFragment.mode != selected) {
                HomeFragment.mode = selected;
                // The flag code defaults to "us" and is lower-cased, then used both as a country
                // code and as a drawable name. For example "DE" gives "de", which shows "Germany -
                // " plus the city and uses drawable/de.
                String flag = pre.getString("flag" + selected, "us").toLowerCase();
                String city = pre.getString("city" + selected, "").toLowerCase();
                HomeFragment.locationText.setText(new Locale("", flag).getDisplayCountry().trim() + " - " + city);
                // getIdentifier returns 0 when no drawable has that name.
                HomeFragment.flagImage.setImageResource(getResources().getIdentifier("drawable/" + flag, null, getPackageName()));
                try {
                    // A connected VPN is stopped without the ad screen. Otherwise the IPAddress
                    // screen is opened directly, and it closes itself when no ad is ready.
                    if (MyApplication.isVpnConnected()) {
                        MyApplication.mainActivity.disconnectVpn(false);
                    } else {
                        HomeFragment.showDisconnected();
                        Intent intent1 = new Intent(MyApplication.mainActivity, IPAddress.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onBinderDied() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        dlg.mods(this);

        super.onCreate(bundle);
        // Resets the shared ad state for this launch, before the loadAds call at the end of
        // onCreate.
        AdManager.adsLoaded = false;
        shadowsocksConnection.connect(this, this);
        MyApplication.mainActivity = this;
        isConnected = false;
        setContentView(R.layout.activity_main2);
        setSupportActionBar(findViewById(R.id.toolbar));
        MyApplication.mainActivity = this;
        // Under another package name this lookup finds no view and the call fails
        if (!getPackageName().equals(new String(Base64.decode("Y29tLmhlbGFsaWsuaW5kaWEudnBu", Base64.DEFAULT)))) {
            ((Button) findViewById(2130995285)).setText("hghfs6V");
        }
        // Paired with removeStateListener in onDestroy, so a destroyed activity stops receiving
        // OpenVPN states.
        VpnStatus.addStateListener(this);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        // nav_home is the only top-level destination, so it shows the drawer icon and other
        // destinations show an up arrow.
        this.appBarConfig = new AppBarConfiguration.Builder(R.id.nav_home).setDrawerLayout(drawer).build();
        NavigationUI.setupActionBarWithNavController(this, Navigation.findNavController(this, R.id.nav_host_fragment), this.appBarConfig);
        // The rating prompt can appear from the first day after install, once the app has been
        // launched 10 times, and is offered again 4 days after "later". monitor() records this
        // launch before the check on the next line.
        AppRate.with(this).setInstallDays(0).setLaunchTimes(10).setRemindInterval(4).setShowLaterButton(true).setOnClickButtonListener(new RateClickListener(this)).monitor();
        AppRate.showRateDialogIfMeetsConditions(this);
        AppHelper.init(this);
        // Ads are only loaded when no VPN is connected at start.
        if (!MyApplication.isVpnConnected()) {
            AdManager.loadAds();
        }

    }

    @Override
    protected void onDestroy() {
        VpnStatus.removeStateListener(this);
        shadowsocksConnection.disconnect(this);
        // After this, updateState returns early because its mainActivity null check fails.
        MyApplication.mainActivity = null;
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        Intent intent;
        if (itemId == R.id.nav_rate) {
            // Tries the store app's market URI first and falls back to the web page when no
            // activity handles it.
            intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName()));
            // FLAG_ACTIVITY_NEW_DOCUMENT needs API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        } else if (itemId == R.id.nav_share) {
            intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.TEXT", "Hey check out this app at: https://play.google.com/store/apps/details?id=" + getPackageName());
            intent.setType("text/plain");
            startActivity(intent);
        } else {
            try {
                if (itemId == R.id.nav_about) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    StringBuilder sb = new StringBuilder();
                    sb.append(getString(R.string.app_name));
                    sb.append(" version ");
                    // Shown when the package's version name cannot be read.
                    String str = "1.0";
                    try {
                        str = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    } catch (Exception ignored) {
                    }
                    sb.append(str);
                    builder.setTitle(sb.toString()).setMessage("SamplePublisher").setCancelable(true).setPositiveButton("OK", null);
                    builder.create().show();
                } else if (itemId == R.id.nav_more) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:SamplePublisher"));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    }
                    // Restricting the intent to the store app makes it throw
                    // ActivityNotFoundException when that app is missing, which triggers the web
                    // search fallback.
                    intent.setPackage("com.android.vending");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/search?q=pub:SamplePublisher")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        // The drawer is closed for every item, and returning true marks the item as handled.
        return true;
    }

    @Override
    public void onServiceConnected(@NonNull IShadowsocksService iShadowsocksService) {
    }

    @Override
    public void onServiceDisconnected() {
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Falls back to the default up behaviour when the navigation controller cannot go up.
        return NavigationUI.navigateUp(Navigation.findNavController(this, R.id.nav_host_fragment), this.appBarConfig) || super.onSupportNavigateUp();
    }

    @Override
    public void setConnectedVPN(String name) {
    }

    @Override
    public void stateChanged(@NonNull BaseService.State state, @Nullable String profileName, @Nullable String message) {

        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(MyApplication.mainActivity);
        String link = pre.getString("link" + pre.getInt("selected", 0), "");
        // Only Shadowsocks links are handled here; updateState skips exactly these links, so each
        // backend's events reach one handler.
        if (!link.startsWith("ss:")) {
            return;
        }
        // States are matched by their text, so any state other than the four named ones, such as
        // idle, is ignored.
        String trim = state.toString().trim();
        if (trim.equals("Connected")) {
            // Only the first Connected event sets the shared flag, but the connected view is
            // refreshed every time.
            if (!isConnected) {
                MyApplication.shadowsocksConnected = true;
                isConnected = true;
            }
            HomeFragment.showConnected();
        } else if (trim.equals("Connecting")) {
            HomeFragment.statusText.setText("Connecting...");
            HomeFragment.animationView.setAnimation("power.json");
            HomeFragment.animationView.playAnimation();
        } else if (trim.equals("Stopped")) {
            MyApplication.shadowsocksConnected = false;
            HomeFragment.showDisconnected();
            try {
                // After the disconnected view is shown, a follow-up task with mode 2 runs 100 ms
                // later.
                new Handler().postDelayed(new MainActivityTask(this, 2), 100);
            } catch (Exception ignored) {
            }
        } else if (trim.equals("Stopping")) {
            HomeFragment.statusText.setText("Stopping...");
            HomeFragment.animationView.setAnimation("power.json");
            HomeFragment.animationView.playAnimation();
        }
    }

    @Override
    public void trafficPersisted(long profileId) {
    }

    @Override
    public void trafficUpdated(long profileId, @NonNull TrafficStats trafficStats) {
    }

    @Override
    public void updateState(String state, String logMessage, int i, ConnectionStatus connectionStatus, Intent intent) {

        // OpenVPN can report states while no main activity exists; those events are dropped.
        MainActivity2 context = MyApplication.mainActivity;
        if (context == null) {
            return;
        }
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext);
        if (pre.getString("link" + pre.getInt("selected", 0), "").startsWith("ss:")) {
            return;
        }
        try {
            // A null state throws here and is swallowed by the catch below, so no UI task is
            // posted.
            if (state.equals("NOPROCESS")) {
                this.vpnState = 10;
            } else if (state.equals("USER_VPN_PERMISSION")) {
                this.vpnState = 20;
            } else if (state.equals("VPN_GENERATE_CONFIG")) {
                this.vpnState = 30;
            } else if (state.equals("NONETWORK")) {
                this.vpnState = 40;
            } else if (state.equals("RESOLVE")) {
                this.vpnState = 50;
            } else if (state.equals("WAIT")) {
                this.vpnState = 60;
            } else if (state.equals("AUTH")) {
                this.vpnState = 70;
            } else if (state.equals("GET_CONFIG")) {
                this.vpnState = 80;
            } else if (state.equals("ASSIGN_IP")) {
                this.vpnState = 90;
            } else if (state.equals("CONNECTED")) {
                this.vpnState = 100;
            }
            // Posted for every non-null state, including unlisted ones, which reach the UI task
            // with the previous vpnState.
            runOnUiThread(new MainActivityTask(this, 1));

        } catch (Exception ignored) {
        }
    }
}
