/*
 * Wraps a Glide request builder. placeholder swaps in the configured builder and returns this for
 * chaining, and into starts the load into the view.
 */
package app.image.loader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;

/**
 * One pending image load, started by into.
 */
public class ImageRequest {
    public RequestBuilder<Drawable> request;

    public ImageRequest(RequestBuilder<Drawable> request) {
        this.request = request;
    }

    public ImageRequest placeholder(int drawableRes) {
        request = request.placeholder(drawableRes);
        return this;
    }

    public void into(ImageView imageView) {
        request.into(imageView);
    }
}
