/*
 * Gson type token describing a List<String> for JSON conversion.
 */
package app.wallpaper.prefs;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PreferencesListToken extends TypeToken<List<String>> {
    public PreferencesListToken(PreferencesHelper helper) {

    }
}
