/*
 * apply() changes the in-memory value at once and writes to disk later.
 */
package prefs;

import android.content.SharedPreferences;

public class PrefsHelper {
    public static void putInt(SharedPreferences prefs, String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
