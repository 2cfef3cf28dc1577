// Stand-in for the image loader the push code calls by obfuscated names (the library cannot be had here): Glide's CustomTarget under them.
package o00qO0.o0q0O0.qo00O0.o00Oe0.ow00O0;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import o00qO0.o0q0O0.qo00O0.o00Oe0.o0w0O0.oq00O0_2;

public abstract class wo00O0_2 extends CustomTarget<Bitmap> {

    /**
     * onResourceReady; no transition is handed on.
     */
    public abstract void o00Oq0(Object resource, oq00O0_2 transition);

    /**
     * onLoadFailed.
     */
    public void wo00O0(Drawable errorDrawable) {
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        o00Oq0(resource, null);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        wo00O0(errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
