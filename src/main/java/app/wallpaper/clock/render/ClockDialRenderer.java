/*
 * Clock renderer for dial-style wallpapers. The constructor runs the parent setup and then
 * loadResources, which decodes the background, dial and three hand bitmaps from the item's local
 * paths and copies its display flags and id. It also turns the dial's margins into fractions of
 * the canvas size that drawing uses for placement.
 */
package app.wallpaper.clock.render;

import android.content.Context;

import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;
import com.taldatec.clockwallpaper.clock.NativeClockPath;

import app.common.base.util.WallpaperUtils;

public class ClockDialRenderer extends TimeRenderer{

    public ClockDialRenderer(Context ctx, ClockWallpaperItem clockWallpaperItem) {
        super(ctx,clockWallpaperItem);
        loadResources(ctx,clockWallpaperItem);

    }

    @Override
    public void loadResources(Context ctx,ClockWallpaperItem clockWallpaperItem) {
        item=clockWallpaperItem;
        // The parts are the files the preview downloaded, never the urls themselves.
        NativeClockPath path=item.getNativeClockPath();
        bgBitmap= WallpaperUtils.loadBitmap(ctx,path.getBgPath());
        dialBitmap=WallpaperUtils.loadBitmap(ctx,path.getClockdialPath());
        hourBitmap=WallpaperUtils.loadBitmap(ctx,path.getHourPath());
        minBitmap=WallpaperUtils.loadBitmap(ctx,path.getMinPath());
        secBitmap=WallpaperUtils.loadBitmap(ctx,path.getSecPath());
        hasNumTime=item.isHasNumTime();
        withAmPm=item.isWithAMPM();
        id=item.getId();
        // The dial centre sits at top/(top+bottom) of the height; e.g. top 300 and bottom 700 give
        // 0.3. If both margins are zero the float division yields NaN.
        float dialHeight=item.getClock_dial_top()+ item.getClock_dial_bottom();
        dialTopRatio=item.getClock_dial_top()/ dialHeight;
        float dialWidth=item.getClock_dial_left()+ item.getClock_dial_right();
        dialLeftRatio=item.getClock_dial_left()/ dialWidth;
    }



}
