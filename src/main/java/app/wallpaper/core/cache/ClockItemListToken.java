/*
 * Gson type token that reads a JSON array back as a list of clock wallpaper items.
 */
package app.wallpaper.core.cache;

import com.google.gson.reflect.TypeToken;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;

import java.util.List;

public class ClockItemListToken extends
        TypeToken<List<ClockWallpaperItem>> {
    public ClockItemListToken(WallpaperPrefs prefs) {

    }
}
