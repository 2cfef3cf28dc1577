package app.push.messaging;

import android.graphics.Bitmap;

public class BitmapEntry {

    /**
     * Set from the constructor; bitmap keeps its null default.
     */
    public long timestamp;
    public Bitmap bitmap = null;

    public BitmapEntry(Bitmap bmp, long timestamp) {
        this.timestamp = timestamp;
    }

}
