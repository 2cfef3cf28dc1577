// Stand-in for the image loader the push code calls by obfuscated names (the library cannot be had here): hands each call on to Glide.
package o00qO0.o0q0O0.qo00O0;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import o00qO0.o0q0O0.qo00O0.o00Oe0.ow00O0.wo00O0_2;

/**
 * Glide.with(context).
 */
public class o0q0O0_2 {
    private final RequestManager manager;

    private o0q0O0_2(RequestManager manager) {
        this.manager = manager;
    }

    public static o0q0O0_2 o00Oq0(Context context) {
        return new o0q0O0_2(Glide.with(context));
    }

    /**
     * asBitmap().
     */
    public BitmapRequest o0w0O0() {
        return new BitmapRequest(manager.asBitmap());
    }

    public static class BitmapRequest {
        private RequestBuilder<Bitmap> builder;

        BitmapRequest(RequestBuilder<Bitmap> builder) {
            this.builder = builder;
        }

        /**
         * load(url).
         */
        public BitmapRequest o00Or0(String url) {
            builder = builder.load(url);
            return this;
        }

        /**
         * into(target).
         */
        public void or00O0(wo00O0_2 target) {
            builder.into(target);
        }
    }
}
