package app.wallpaper.live.core.widget;

/**
 * Handed to a PreloadScrollListener by the lists; the tag is not read.
 */
public class LoadMoreHelper {

    public LoadMoreHelper(String tag) {
    }
}
