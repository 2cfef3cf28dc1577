/*
 * The constructor or a later loadResources call decodes the part bitmaps and derives the dial
 * ratios, setSize fixes the surface size and scale, and each draw call reads the clock and paints
 * one frame. All state sits in public fields shared by these steps, so setSize has to run before
 * draw; until then width and height are 0 and every part lands at the origin.
 */
package app.wallpaper.clock.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;
import com.taldatec.clockwallpaper.clock.NativeClockPath;

import java.util.Calendar;

import app.common.base.util.WallpaperUtils;

/**
 * Draws a clock wallpaper: background, dial and hands by the current time, the digital time when
 * the item asks for it, then the date hook subclasses fill in. Sizes in the item are for a
 * 1080 px wide screen and are scaled to the surface.
 */
public class TimeRenderer {
    public ClockWallpaperItem item;
    public Bitmap bgBitmap, dialBitmap, hourBitmap, minBitmap, secBitmap;
    public boolean hasNumTime;
    public boolean withAmPm;
    public int id;
    public float dialTopRatio;
    public float dialLeftRatio;
    /**
     * Reused on every frame; draw sets it to the current time before reading it.
     */
    public Calendar calendar = Calendar.getInstance();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public int width;
    public int height;
    /**
     * Stays 1 until setSize runs.
     */
    public float scale = 1f;

    public TimeRenderer(Context ctx, ClockWallpaperItem clockWallpaperItem) {
        item = clockWallpaperItem;
        paint.setColor(Color.WHITE);
        loadResources(ctx, clockWallpaperItem);
    }

    /**
     * Decodes the downloaded parts named by the item's NativeClockPath; a missing file stays null.
     */
    public void loadResources(Context ctx, ClockWallpaperItem clockWallpaperItem) {
        // When the new item has no NativeClockPath, the bitmaps of the previous item stay.
        item = clockWallpaperItem;
        NativeClockPath path = item.getNativeClockPath();
        if (path != null) {
            bgBitmap = WallpaperUtils.loadBitmap(ctx, path.getBgPath());
            dialBitmap = WallpaperUtils.loadBitmap(ctx, path.getClockdialPath());
            hourBitmap = WallpaperUtils.loadBitmap(ctx, path.getHourPath());
            minBitmap = WallpaperUtils.loadBitmap(ctx, path.getMinPath());
            secBitmap = WallpaperUtils.loadBitmap(ctx, path.getSecPath());
        }
        hasNumTime = item.isHasNumTime();
        withAmPm = item.isWithAMPM();
        id = item.getId();
        // Dial centre as a share of the height: top 300 and bottom 900 give 0.25, so y is 600 on a
        // 2400 px surface.
        dialTopRatio = item.getClock_dial_top() / (float) (item.getClock_dial_top() + item.getClock_dial_bottom());
        dialLeftRatio = item.getClock_dial_left() / (float) (item.getClock_dial_left() + item.getClock_dial_right());
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // A 720 px wide surface gives 0.667, shrinking every part by a third.
        this.scale = width / 1080f;
    }

    public void draw(Canvas canvas) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Black under the background, and shown alone when bgBitmap is null.
        canvas.drawColor(Color.BLACK);
        if (bgBitmap != null) {
            canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, width, height), paint);
        }
        // HOUR runs 0 to 11; at 3:30:15 the hour hand turns (3 + 0.5) * 30 = 105 degrees, the
        // minute hand (30 + 0.25) * 6 = 181.5 and the second hand 90.
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        float x = width * dialLeftRatio;
        float y = height * dialTopRatio;
        // The dial goes first so the hands lie on top of it.
        drawPart(canvas, dialBitmap, x, y, 0);
        drawPart(canvas, hourBitmap, x, y, (hour + minute / 60f) * 30);
        drawPart(canvas, minBitmap, x, y, (minute + second / 60f) * 6);
        drawPart(canvas, secBitmap, x, y, second * 6);
        if (hasNumTime) {
            // In the AM/PM form hour 0 shows as 12; the 24-hour form reads HOUR_OF_DAY instead.
            String time = withAmPm
                    ? String.format("%d:%02d %s", hour == 0 ? 12 : hour, minute, calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM")
                    : String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), minute);
            paint.setTextSize(item.getFont_size());
            // The text sits one text size below the scaled dial's bottom edge, centred on x; with
            // no dial it sits one text size below the centre.
            float dialHalf = dialBitmap != null ? dialBitmap.getHeight() / 2f * scale : 0;
            canvas.drawText(time, x - paint.measureText(time) / 2, y + dialHalf + paint.getTextSize(), paint);
        }
        drawDate(canvas);
    }

    /**
     * Draws one part centred on (x, y), scaled and turned clockwise by degrees.
     */
    public void drawPart(Canvas canvas, Bitmap bitmap, float x, float y, float degrees) {
        if (bitmap == null)
            return;
        // save and restore keep this part's translate, rotate and scale from reaching the next
        // part.
        canvas.save();
        canvas.translate(x, y);
        canvas.rotate(degrees);
        canvas.scale(scale, scale);
        // Minus half the size puts the bitmap's centre on the origin, so the rotation turns it
        // about its middle; hand images therefore need their pivot at their centre.
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, paint);
        canvas.restore();
    }

    /**
     * Draws the date; the common clock shows none.
     */
    public void drawDate(Canvas canvas) {
    }
}
