package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * Robolectric 4.18.1's WallpaperManager shadow links against this Android 16 class, which the
 * Android 15 jar lacks; this empty twin lets WallpaperManager load under the tests.
 */
public final class WallpaperDescription {
    public SparseArray<Rect> getCropHints() {
        return null;
    }
}
