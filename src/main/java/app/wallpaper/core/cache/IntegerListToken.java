/*
 * Gson type token for reading a JSON array back as a list of integers.
 */
package app.wallpaper.core.cache;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class IntegerListToken extends
        TypeToken<List<Integer>> {
    public IntegerListToken(GameCache cache) {

    }
}
