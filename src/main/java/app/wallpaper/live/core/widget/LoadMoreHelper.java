package app.wallpaper.live.core.widget;

/**
 * Names the list whose scrolling a PreloadScrollListener follows.
 */
public class LoadMoreHelper {
    public final String tag;

    public LoadMoreHelper(String tag) {
        this.tag = tag;
    }
}
