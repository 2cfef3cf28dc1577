package app.banner.view.loader;

import android.content.Context;
import android.widget.ImageView;

import app.image.loader.ImageLoader;

/**
 * Loads a banner page's image; the banner calls displayImage for each page.
 */
public class BannerImageLoader {

    public void displayImage(Context context, Object path, ImageView imageView) {
        ImageLoader.with(context).load((String) path).into(imageView);
    }
}
