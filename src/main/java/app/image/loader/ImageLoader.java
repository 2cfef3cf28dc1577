package app.image.loader;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Image loading facade over Glide: ImageLoader.with(context).load(url).placeholder(res).into(view).
 */
public class ImageLoader {
    public final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    /**
     * Ties the loads to the activity's lifecycle.
     */
    public ImageLoader bind(Activity activity) {
        return new ImageLoader(activity);
    }

    /**
     * The source may be a URL or a local file path.
     */
    public ImageRequest load(String source) {
        return new ImageRequest(Glide.with(context).load(source));
    }
}
