/*
 * Gson type token for reading a JSON array back as local push messages.
 */
package app.wallpaper.core.cache;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.LocalPushMessage;

import java.util.List;

public class LocalPushMessageListToken extends
        TypeToken<List<LocalPushMessage>> {
}
