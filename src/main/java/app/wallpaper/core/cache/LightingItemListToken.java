/*
 * Gson type token for reading a JSON array back as lighting wallpaper entries.
 */
package app.wallpaper.core.cache;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;

import java.util.List;

public class LightingItemListToken extends
        TypeToken<List<LightingWallpaperItem.DataBean>> {
}
