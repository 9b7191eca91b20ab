package emon.leeapk;

import android.app.Activity;
import android.app.AlertDialog;

public class dlg {
    /** Shows one plain dialog, titled with the app's name, with an OK button. */
    public static void mods(Activity activity) {
        new AlertDialog.Builder(activity).setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager())).setPositiveButton("OK", null).show();
    }
}
