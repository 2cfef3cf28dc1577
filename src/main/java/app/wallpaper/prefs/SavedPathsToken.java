/*
 * Gson type token for List<String>, used when nextPath parses stored JSON.
 */
package app.wallpaper.prefs;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class SavedPathsToken extends TypeToken<List<String>> {
    public SavedPathsToken(WallpaperPathStore store) {

    }
}
