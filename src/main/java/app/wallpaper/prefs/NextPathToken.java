/*
 * Gson type token for List<String>, used when addPath parses stored JSON.
 */
package app.wallpaper.prefs;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class NextPathToken extends TypeToken<List<String>> {
    public NextPathToken(WallpaperPathStore store) {

    }
}
