/*
 * Rows are built from flag<i> and city<i> for every i below fileCount in default preferences, so a
 * row's position equals its server index, which the tap handler stores as is.
 */
package com.app.vpn;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Locale;

import prefs.PrefsHelper;

/**
 * Lists the fileCount locations. A tap stores the "selected" index and returns RESULT_OK to
 * MainActivity2.onActivityResult.
 */
public class ServerListActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this);
        String[] locations = new String[pre.getInt("fileCount", 0)];
        for (int i = 0; i < locations.length; i++) {
            // The flag is a region code shown as a country name in the default locale. Missing
            // values fall back to us and an empty city; for example, de and Frankfurt give Germany
            // - frankfurt.
            locations[i] = new Locale("", pre.getString("flag" + i, "us")).getDisplayCountry().trim() + " - " + pre.getString("city" + i, "").toLowerCase();
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, locations));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        PrefsHelper.putInt(PreferenceManager.getDefaultSharedPreferences(this), "selected", position);
        setResult(RESULT_OK);
        finish();
    }
}
