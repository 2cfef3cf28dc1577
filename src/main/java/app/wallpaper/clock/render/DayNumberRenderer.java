package app.wallpaper.clock.render;

import android.content.Context;
import android.graphics.Canvas;

import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;

import java.util.Calendar;

public class DayNumberRenderer extends TimeRenderer{

    public DayNumberRenderer(Context ctx, ClockWallpaperItem clockWallpaperItem) {
        super(ctx, clockWallpaperItem);
    }

    /**
     * Draws the day of month as two digits (7 becomes "07"), number_distance to the right of the
     * screen's horizontal centre, at height*dialTopRatio.
     */
    @Override
    public void drawDate(Canvas canvas) {
        int day=calendar.get(Calendar.DAY_OF_MONTH);
        paint.setTextSize(item.getFont_size());
        canvas.save();
        canvas.translate(width/2,height*dialTopRatio);
        float x=item.getNumber_distance()*scale;
        // The baseline sits half a scaled font size below the anchor.
        float y=item.getFont_size()/2*scale;
        canvas.drawText(String.format("%02d",day),x,y,paint);
        canvas.restore();

    }
}
