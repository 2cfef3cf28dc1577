/*
 * String-keyed bitmap map with a size limit and an LruKeys order list.
 */
package app.wallpaper.cache;

import android.graphics.Bitmap;

import java.util.HashMap;

public class BitmapCache {

    public HashMap<String, Bitmap> bitmaps;

    public int maxSize;

    public LruKeys lruKeys = new LruKeys();

    public BitmapCache(int max) {
        this.maxSize = max;

        // max 30 gives capacity 40, holding 30 entries at load factor 0.75.
        bitmaps = new HashMap<>(4 * max / 3);
    }

}
