/*
 * Gson type token for reading a JSON array back as 4K wallpaper entries.
 */
package app.wallpaper.core.cache;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

import java.util.List;

public class FourKItemListToken extends
        TypeToken<List<FourKWallpaperItem.DataBean>> {
}
