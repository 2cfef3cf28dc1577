/*
 * Holds a bitmap together with a long timestamp, as one mutable record with public fields.
 */
package app.push.messaging;

import android.graphics.Bitmap;

public class BitmapEntry {

    /**
     * Both set from the constructor.
     */
    public long timestamp;
    public Bitmap bitmap = null;

    public BitmapEntry(Bitmap bmp, long timestamp) {
        this.bitmap = bmp;
        this.timestamp = timestamp;
    }

}
