/*
 * Gson type token for List<GameBean>, the same type that GameBeanListToken captures.
 */
package app.wallpaper.core.cache;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.GameBean;

import java.util.List;

public class GameBeanListTypeToken extends
        TypeToken<List<GameBean>> {
}
