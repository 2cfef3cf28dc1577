/*
 * Gson type token for reading a JSON array back as 3D wallpaper entries.
 */
package app.wallpaper.core.cache;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import java.util.List;

public class ThreeDItemListToken extends
        TypeToken<List<ThreeDWallpaperItem.DataBean>> {
}
