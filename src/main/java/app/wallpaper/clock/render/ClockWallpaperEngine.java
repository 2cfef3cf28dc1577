/*
 * Drives a live clock wallpaper. It listens to the default SharedPreferences, builds a
 * TimeRenderer subtype chosen by the item's type, and redraws on the main looper every 100 ms
 * through drawRunnable, which locks the canvas, draws, posts it and reschedules itself.
 * applyWallpaper stores the item in the static currentItem and as JSON in prefs, and a change to
 * that JSON reaches onSharedPreferenceChanged, which rebuilds the renderer. Drawing starts only
 * after createRenderer runs. release unregisters, stops the loop for good and recycles the
 * renderer's bitmaps.
 */
package app.wallpaper.clock.render;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;
import com.taldatec.clockwallpaper.clock.WallpaperClockService;
import com.safedk.android.utils.Logger;

public class ClockWallpaperEngine implements SharedPreferences.OnSharedPreferenceChangeListener {
    public Context context;
    public SharedPreferences prefs;

    public SurfaceHolder holder;

    public boolean paused = false;
    public int surfaceWidth = 0;
    public int surfaceHeight;

    public TimeRenderer renderer;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Static, so every engine instance sees the last item applied by any of them.
     */
    public static ClockWallpaperItem currentItem = null;

    public final Runnable drawRunnable = new Runnable() {
        @Override
        public void run() {
            // Locks the engine instance for the whole frame, so a frame's reads of holder,
            // renderer and size happen as one unit against other code holding the same lock.
            synchronized (ClockWallpaperEngine.this) {
                // Returning while paused also skips scheduleDraw, so the loop stays stopped until
                // createRenderer schedules it again.
                if (paused)
                    return;
                final SurfaceHolder holder = ClockWallpaperEngine.this.holder;
                if (holder != null) {
                    Canvas c = null;
                    try {
                        // A width of 0 means the surface is not yet measured, so the first frame
                        // reads the surface frame and hands its size to the renderer.
                        if (surfaceWidth == 0) {
                            surfaceWidth = holder.getSurfaceFrame().width();
                            surfaceHeight = holder.getSurfaceFrame().height();
                            if (renderer != null) {
                                renderer.setSize(surfaceWidth, surfaceHeight);
                            }
                        }
                        if ((c = holder.lockCanvas()) != null) {
                            if (renderer != null && surfaceWidth != 0) {
                                renderer.draw(c);
                            }
                        }

                    } finally {
                        try {
                            // don't post the canvas if the surface has been destroyed or not created yet
                            if (c != null &&
                                    ClockWallpaperEngine.this.holder != null && ClockWallpaperEngine.this.holder.getSurface().isValid()) {
                                ClockWallpaperEngine.this.holder.unlockCanvasAndPost(c);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // Each frame books the next one, which gives about ten frames a second plus
                // drawing time.
                scheduleDraw();
            }

        }
    };

    /**
     * Only registers the preference listener; nothing is drawn until createRenderer runs.
     */
    public ClockWallpaperEngine(@NonNull Context ctx, boolean isPreview) {
        this.context = ctx;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.prefs.registerOnSharedPreferenceChangeListener(this);

    }


    public void applyWallpaper(ClockWallpaperItem item) {
        // currentItem is set before the pref write, because the change listener reads it rather
        // than parsing the JSON.
        currentItem = item;
        Gson gson = new Gson();
        String json = gson.toJson(item);
        prefs.edit().putString("wallpaper_image_clock_applied", json).apply();
        Context context = this.context;
        try {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            // When more than one activity answers the intent, the stock live wallpaper picker is
            // named directly instead of leaving the choice open.
            if (context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_META_DATA).size() > 1) {
                intent.setClassName("com.android.wallpaper.livepicker", "com.android.wallpaper.livepicker.LiveWallpaperChange");
            }
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(context, WallpaperClockService.class));
            // NEW_TASK is required when starting an activity from a context that may not be an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityFromContext(context, intent);
        } catch (Throwable e) {
            Toast.makeText(context, "Your device doesn't support this feature!",
                    Toast.LENGTH_SHORT).show();

        }

    }


    public final void scheduleDraw() {
        if (handler == null)
            return;
        // Removing first keeps at most one draw pending, so calls from createRenderer and from the
        // frame loop do not stack.
        handler.removeCallbacks(drawRunnable);
        if (!paused) {
            handler.postDelayed(drawRunnable, 100);
        }
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (key) {
            case "wallpaper_image_clock_applied":
                // Rebuilds from the static item, so a stored JSON without a set currentItem
                // changes nothing here.
                if (currentItem != null) {
                    createRenderer(currentItem);
                }
                break;
        }
    }

    public void release() {
        if (prefs != null)
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        if (handler != null) {
            handler.removeCallbacks(drawRunnable);
            // With handler null, scheduleDraw returns at once from now on, so even createRenderer
            // cannot restart drawing on this engine.
            handler = null;
        }
        holder = null;

        // All five bitmaps are recycled, so this renderer must not draw again; dropping it also
        // makes any queued frame draw nothing.
        if (renderer != null) {
            if (renderer.bgBitmap != null) {
                renderer.bgBitmap.recycle();
            }
            if (renderer.dialBitmap != null) {
                renderer.dialBitmap.recycle();
            }
            if (renderer.secBitmap != null) {
                renderer.secBitmap.recycle();
            }
            if (renderer.minBitmap != null) {
                renderer.minBitmap.recycle();
            }
            if (renderer.hourBitmap != null) {
                renderer.hourBitmap.recycle();
            }
            renderer = null;

        }
    }


    public final void createRenderer(ClockWallpaperItem clockWallpaperItem) {
        // A null item or empty type returns without touching the renderer or the paused flag.
        if (clockWallpaperItem == null || TextUtils.isEmpty(clockWallpaperItem.getType()))
            return;
        // An unknown type keeps the previous renderer but still unpauses and schedules drawing.
        switch (clockWallpaperItem.getType()) {
            case "native":
                renderer = new ClockDialRenderer(context, clockWallpaperItem);
                break;
            case "common":
                renderer = new TimeRenderer(context, clockWallpaperItem);
                break;
            case "right_date":
                renderer = new DayNumberRenderer(context, clockWallpaperItem);
                break;
            case "down_date":
                renderer = new WeekdayRenderer(context, clockWallpaperItem);
                break;
        }
        // If the surface is already measured, the size is passed now; otherwise the first frame
        // passes it.
        if (surfaceWidth != 0 && renderer != null)
            renderer.setSize(surfaceWidth, surfaceHeight);
        paused = false;
        scheduleDraw();
    }

    public static void startActivityFromContext(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent starts nothing.
        if (intent == null)
            return;
        context.startActivity(intent);
    }
}
