/*
 * Date renderer that draws the abbreviated weekday with the two-digit day of month below it. Both
 * are centred horizontally on the point (width×dialLeftRatio, height×dialTopRatio) and start
 * number_distance×scale below it, and each frame reads the current values from the shared
 * calendar.
 */
package app.wallpaper.clock.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;

import java.util.Calendar;

public class WeekdayRenderer extends TimeRenderer{

    public WeekdayRenderer(Context ctx, ClockWallpaperItem clockWallpaperItem) {
        super(ctx, clockWallpaperItem);
    }

    @Override
    public void drawDate(Canvas canvas) {
        int day=calendar.get(Calendar.DAY_OF_MONTH);
        String weekStr;
        int week=calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs 1 to 7; the empty default gives zero-size bounds and draws nothing.
        switch (week){
            case Calendar.SUNDAY:
                weekStr="SUN";
                break;
            case Calendar.MONDAY:
                weekStr="MON";
                break;
            case Calendar.TUESDAY:
                weekStr="TUE";
                break;
            case Calendar.WEDNESDAY:
                weekStr="WED";
                break;
            case Calendar.THURSDAY:
                weekStr="THU";
                break;
            case Calendar.FRIDAY:
                weekStr="FRI";
                break;
            case Calendar.SATURDAY:
                weekStr="SAT";
                break;
            default:
                weekStr="";
                break;
        }
        paint.setTextSize(item.getFont_size());
        canvas.save();
        canvas.translate(width*dialLeftRatio,height*dialTopRatio);
        Rect bounds = new Rect();
        paint.getTextBounds(weekStr, 0, weekStr.length(), bounds);
        // The half width is an int division before scaling; e.g. a 41 px wide text gives
        // -20×scale.
        float weekX=-bounds.width()/2*scale;
        // The baseline is the scaled distance plus the text height plus a 7 px gap, so the top of
        // the text sits below that distance.
        float weekY=item.getNumber_distance()*scale+bounds.height()+7;
        canvas.drawText(weekStr,weekX,weekY,paint);
        Rect dayBounds = new Rect();
        // The day is drawn 10 units larger, with its baseline one day height plus 14 px under the
        // weekday's.
        paint.setTextSize(item.getFont_size()+10);
        String dayStr=String.format("%02d",day);
        paint.getTextBounds(dayStr, 0, dayStr.length(), dayBounds);
        float dayY=weekY+dayBounds.height()+14;
        canvas.drawText(dayStr,-dayBounds.width()/2*scale,dayY,paint);

        canvas.restore();

    }
}
