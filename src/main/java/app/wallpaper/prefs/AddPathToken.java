/*
 * Gson type token for List<String>, used by WallpaperPathStore.addPath to serialise.
 */
package app.wallpaper.prefs;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class AddPathToken extends TypeToken<List<String>> {
    public AddPathToken(WallpaperPathStore store) {

    }
}
