/*
 * Runs a wallpaper service's engine inside Robolectric. The service is set up and bound, and its
 * binder is given a connection whose attachEngine callback captures the engine wrapper. Idling the
 * main looper runs the queued attach work, which fills that slot. The real engine is then read
 * from the wrapper's mEngine field.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Looper;
import android.os.RemoteException;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.WindowManager;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Creates a wallpaper service's engine as the system does: binds the service and attaches a
 * (non-preview) wallpaper window, so the engine's own onCreate and onSurfaceChanged run.
 */
public final class EngineHost {
    private EngineHost() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends WallpaperService.Engine> T attach(Class<? extends WallpaperService> service) throws RemoteException {
        // A one-element array so the anonymous connection can store the engine it is handed.
        IWallpaperEngine[] attached = new IWallpaperEngine[1];
        IWallpaperService.Stub.asInterface(Robolectric.setupService(service).onBind(new Intent(WallpaperService.SERVICE_INTERFACE)))
                .attach(new IWallpaperConnection.Default() {
                    @Override
                    public void attachEngine(IWallpaperEngine engine, int displayId) {
                        attached[0] = engine;
                    }
                }, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, false, 1080, 1920, new Rect(),
                        Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
        // Runs the attach work the call queued, which creates the engine and reports it through
        // attachEngine.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast is unchecked: the caller picks T, and it must match the engine class the
        // service creates.
        return (T) ReflectionHelpers.getField(attached[0], "mEngine");
    }
}
