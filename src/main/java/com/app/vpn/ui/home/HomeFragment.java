/*
 * Drives the home screen of a VPN client: a power animation, a status label and the chosen
 * location's flag and name, all kept in static fields so static helpers can update them.
 * onCreateView binds those views, reads the selected location index from default shared
 * preferences and schedules two delayed tasks. prepareVpn asks the system for VPN permission and,
 * once granted, runs connect. connect picks a server for the location, then sends a link starting
 * with "ss:" to Shadowsocks profile import and any other link to OpenVPN.
 */
package com.app.vpn.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cache.ConfigCache;

import com.airbnb.lottie.LottieAnimationView;
import com.app.vpn.MainActivity2;
import com.app.vpn.R;
import com.github.shadowsocks.Core;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.database.ProfileManager;
import com.utils.MyApplication;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.VpnStatus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kotlin.sequences.SequencesKt;

import timber.log.Timber;

public class HomeFragment extends Fragment {

    /**
     * Set to the most recently created fragment in onCreateView; the static view fields likewise
     * point at the last inflated layout.
     */
    public static HomeFragment instance;
    public static TextView statusText, locationText;
    public static FrameLayout frameLayout;
    public static LottieAnimationView animationView;

    public static ImageView flagImage;
    public static int state;
    /** The location index that the label and flag show. */
    public static int mode;

    /**
     * Any exception, such as the views not yet being bound, is ignored.
     */
    public static void showDisconnected() {
        try {
            animationView.setAnimation("power.json");
            animationView.setFrame(10);
            statusText.setText("Tap to connect.");

        } catch (Exception e) {

        }

    }

    /**
     * Stops any playing animation and freezes frame 10 of the second animation as the connected
     * look.
     */
    public static void showConnected() {
        animationView.setAnimation("power2.json");
        animationView.cancelAnimation();
        animationView.setFrame(10);
        statusText.setText("Tap to disconnect.");
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        instance = this;

        animationView = root.findViewById(R.id.animation_view);
        frameLayout = root.findViewById(R.id.banner_container);
        statusText = root.findViewById(R.id.textStatus);
        // The second argument tells the shared listener which view was tapped: 0 for the power
        // animation, 1 for the change-location row.
        animationView.setOnClickListener(new HomeClickListener(this, 0));
        LinearLayout changLocation = root.findViewById(R.id.change_location);
        flagImage = root.findViewById(R.id.flag);
        locationText = root.findViewById(R.id.location);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext);
        int selected = prefs.getInt("selected", 0);
        mode = selected;
        // The country code is lowercased so it also names a drawable; for example flag0 "DE" with
        // city0 "Berlin" shows "Germany - berlin" and the "de" drawable.
        String location = prefs.getString("flag" + selected, "us").toLowerCase();
        String city = prefs.getString("city" + selected, "").toLowerCase();
        locationText.setText(getDisplayCountry(location).trim() + " - " + city);
        // getIdentifier returns 0 when no drawable has that name.
        flagImage.setImageResource(MyApplication.appContext.getResources().getIdentifier("drawable/" + location, null, MyApplication.appContext.getPackageName()));

        changLocation.setOnClickListener(new HomeClickListener(this, 1));

        try {
            // Both tasks run 300 ms later on the looper of the thread that built the view.
            new Handler().postDelayed(new StatusUpdater(this), 300);
        } catch (Exception e) {
        }

        new Handler().postDelayed(new StartupCheck(), 300);

        return root;
    }

    public void prepareVpn() {
        // A null result means permission is already granted; otherwise the consent screen's answer
        // comes back to onActivityResult with request code 1.
        Intent intent = VpnService.prepare(MyApplication.appContext);
        if (intent != null) {

            startActivityForResult(intent, 1);
        } else {
            connect();
        }
    }

    private String getDisplayCountry(String countryCode) {
        Locale locale = new Locale("", countryCode);
        return locale.getDisplayCountry().trim();
    }

    private void connect() {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext);
            int w1 = prefs.getInt("selected", 0);
            // A missing count means one server, which skips the selection block.
            int w2 = prefs.getInt("count_" + w1, 1);

            // several servers for this location: pick one from the current minute and second
            if (w2 != 1) {

                Calendar calendar = Calendar.getInstance();
                int sec = Integer.parseInt(new SimpleDateFormat("ss", Locale.US).format(calendar.getTime()));
                int min = Integer.parseInt(new SimpleDateFormat("mm", Locale.US).format(calendar.getTime()));
                // Example: at 12:34:56, 34*60+56 = 2096, and with 3 servers 2096 % 3 picks server
                // 2; the result always lies in 0 to w2-1 for a positive count, and a zero count
                // throws and falls to the catch below.
                int id = ((min * 60) + sec) % w2;


                String location3 = prefs.getString("flag" + w1 + "_" + id, "");
                String location4 = prefs.getString("city" + w1 + "_" + id, "");
                String user = prefs.getString("user" + w1 + "_" + id, "");
                String pass = prefs.getString("pass" + w1 + "_" + id, "");
                String signal = prefs.getString("signal" + w1 + "_" + id, "");
                String link = prefs.getString("link" + w1 + "_" + id, "");

                // Copies the chosen server's values over the location's plain keys, so the reads
                // below and later label updates see that server; commit writes synchronously
                // before those reads.
                prefs.edit().putString("flag" + w1, location3).commit();
                prefs.edit().putString("city" + w1, location4).commit();
                prefs.edit().putString("user" + w1, user).commit();
                prefs.edit().putString("pass" + w1, pass).commit();
                prefs.edit().putString("signal" + w1, signal).commit();
                prefs.edit().putString("link" + w1, link).commit();
            }
            // stored config, looked up under a key derived from the link
            String config = prefs.getString(ConfigCache.keyFor(prefs.getString("link" + w1, "")), "");

            String user = prefs.getString("user" + w1, "");
            String pass = prefs.getString("pass" + w1, "");
            String location = prefs.getString("flag" + w1, "us").toLowerCase();
            String save = prefs.getString("link" + w1, "");
            statusText.setText("Connecting...");
            animationView.setAnimation("power.json");
            animationView.playAnimation();
            // The "ss:" prefix alone selects Shadowsocks; the MainActivity2 flag records that
            // OpenVPN is not in use.
            if (save.startsWith("ss:")) {
                MainActivity2.isOpenVpn = false;
                importProfiles(save);


            } else {
                // When nothing is stored under the
                // derived key, OpenVpnStarter gets the raw link on a new thread. Otherwise the
                // stored config starts directly.
                if (config.equals("")) {
                    new Thread(new OpenVpnStarter(this, save, location, user, pass)).start();

                } else {


                    OpenVpnApi.startVpn(MyApplication.appContext, config, getDisplayCountry(location), user, pass);
                }


            }
        } catch (Exception e) {
            // On any failure the screen returns to the tap-to-connect state.
            e.printStackTrace();
            showDisconnected();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an approved consent starts a connection; a denial leaves the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            connect();
        }
    }


    /**
     * True when either backend reports an active tunnel.
     */
    static boolean isVpnActive(HomeFragment mainAct) {
        return VpnStatus.isVPNActive() || MyApplication.isShadowsocksConnected();
    }


    /**
     * Static bridges like this one let other classes in the package reach private methods.
     */
    static String displayCountry(HomeFragment mainAct, String x) {
        return mainAct.getDisplayCountry(x);
    }


    static void importLinkProfiles(HomeFragment mainAct, String s) {
        mainAct.importProfiles(s);

    }


    private void importProfiles(String data) {
        try {
            // Every link found in the string becomes one profile.
            List<Profile> profiles = SequencesKt.toList(Profile.Companion.findAllUrls(data, null));
            if (!profiles.isEmpty()) {
                Profile last = null;

                // The store is cleared before each create, so only the last parsed profile
                // remains, and that one is made current and started; an empty list does nothing.
                for (Profile p : profiles) {
                    last = p;
                    ProfileManager.INSTANCE.clear();
                    ProfileManager.INSTANCE.createProfile(last);

                }
                Core.INSTANCE.switchProfile(last.getId());
                Core.INSTANCE.startService();


            }
        } catch (Exception e) {
            // Logs at debug level before resetting the screen.
            Timber.d(e);
            showDisconnected();

        }

    }

}
