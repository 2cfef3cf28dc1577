/*
 * Lazily created singleton around the private shared preferences file named after the package with
 * a _preferences suffix.
 */
package app.wallpaper.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {
    public static PreferencesHelper instance;

    public SharedPreferences prefs;

    public PreferencesHelper(Context context) {
        String prefsName = context.getPackageName() + "_preferences";

        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static PreferencesHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferencesHelper.class) {
                if (instance == null) {
                    // Holding the application context keeps the singleton from retaining the
                    // calling activity; the check inside the lock creates at most one instance.
                    instance = new PreferencesHelper(context.getApplicationContext());
                }
            }
        }

        return instance;
    }
}
