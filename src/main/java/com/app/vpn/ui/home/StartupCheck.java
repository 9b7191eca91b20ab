package com.app.vpn.ui.home;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.utils.MyApplication;

import prefs.PrefsHelper;

/**
 * Applies MainActivity2.onActivityResult's range rule at start: a selection at or beyond
 * fileCount, as after a shorter server list has shipped, falls back to 0.
 */
class StartupCheck implements Runnable {

    @Override
    public void run() {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext);
        if (pre.getInt("selected", 0) >= pre.getInt("fileCount", 0)) {
            PrefsHelper.putInt(pre, "selected", 0);
        }
    }
}
