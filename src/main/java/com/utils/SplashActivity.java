package com.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.app.vpn.MainActivity2;

import java.io.InputStream;
import java.util.Properties;

/**
 * The launcher: loads the server list that ships in assets/servers.properties into the default
 * preferences, under the very keys the app reads, then opens MainActivity2.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Properties servers = new Properties();
        try (InputStream in = getAssets().open("servers.properties")) {
            servers.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        for (String key : servers.stringPropertyNames()) {
            String value = servers.getProperty(key);
            // fileCount, count_<i> and the ad mode are read as ints, everything else as strings.
            if (key.equals("fileCount") || key.startsWith("count_") || key.equals(AdManager.AD_MODE)) {
                editor.putInt(key, Integer.parseInt(value));
            } else {
                editor.putString(key, value);
            }
        }
        editor.commit();
        startActivity(new Intent(this, MainActivity2.class));
        finish();
    }
}
