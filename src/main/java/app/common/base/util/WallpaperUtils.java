package app.common.base.util;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.ImageView;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.ads.network.NativeViewBinder;
import app.gcm.topic.UserTopic;
import app.wallpaper.core.cache.GameCache;
import app.wallpaper.core.cache.WallpaperPrefs;
import remote.push.topic.cache.TopicManager;

/**
 * Static helpers shared by the screens: app version, network state, links, images and wallpapers.
 */
public final class WallpaperUtils {

    private static final String TAG = "WallpaperUtils";

    /**
     * Empty when the package cannot be read.
     */
    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Tells a failed ad request apart: true (the service failed) while the network is up, false
     * (a network failure) without it.
     */
    public static boolean isServerError(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * No decoder is shipped: this always throws, and callers fall back.
     */
    public static String decrypt(String data, String key, String iv) throws Exception {
        throw new UnsupportedOperationException("decrypt is not available");
    }

    /**
     * The asset's text, or null when it cannot be read.
     */
    public static String readAssetFile(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.d(TAG, "readAssetFile " + assetName + ": " + e);
            return null;
        }
    }

    /**
     * Re-arms game_first_push, so the games page fetches the pushed game again when shown; the
     * cached sections stay for a failed load.
     */
    public static void resetGameCache(Context context) {
        GameCache.getInstance().saveFlag("game_first_push", true);
    }

    /**
     * No VIP purchase exists in the app.
     */
    public static boolean isVipUser() {
        return false;
    }

    /**
     * Rating is offered until the user has rated (RATING_VALUE).
     */
    public static boolean isRatingEnabled() {
        return !WallpaperPrefs.getInstance().prefs.getBoolean("RATING_VALUE", false);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A package name opens its store page; a full url is opened as it is.
     */
    public static void openMarket(Context context, String url) {
        openUrl(context, url.contains("://") ? url : "market://details?id=" + url);
    }

    public static void loadImage(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }

    public static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics shown = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(shown);
        return real.heightPixels > shown.heightPixels || real.widthPixels > shown.widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Decodes a local image file; null when it cannot be decoded.
     */
    public static Bitmap loadBitmap(Context context, String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    /**
     * "<dir>/<id>/<name>" plus the url's file extension, e.g. ".../7/layer1.png".
     */
    public static String buildCachePath(int id, String url, String dir, String name) {
        String path = dir + File.separator + id + File.separator + name;
        if (url != null && url.lastIndexOf('.') > url.lastIndexOf('/')) {
            path += url.substring(url.lastIndexOf('.'));
        }
        return path;
    }

    /**
     * The view ids of the own native ad layouts (item_mobo_nativead and
     * mediation_native_ad_base_layout).
     */
    public static NativeViewBinder getDefaultOptions() {
        return new NativeViewBinder(R.id.native_ad_title, R.id.native_ad_desc, R.id.native_ad_icon,
                R.id.native_ad_cta, R.id.native_ad_choice, R.id.native_ad_content);
    }

    /**
     * Sets the decoded image as the wallpaper for which (WallpaperManager.FLAG_SYSTEM and/or
     * FLAG_LOCK; before Android 7 the home screen only); a file that cannot be decoded throws.
     */
    public static void setWallpaper(Activity activity, String path, int which) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        WallpaperManager manager = WallpaperManager.getInstance(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            manager.setBitmap(bitmap, null, true, which);
        } else {
            manager.setBitmap(bitmap);
        }
    }

    public static void setLockScreenWallpaper(Activity activity, String path) throws IOException {
        setWallpaper(activity, path, WallpaperManager.FLAG_LOCK);
    }

    /**
     * Subscribes the set-wallpaper user topic; TopicManager skips it once subscribed.
     */
    public static void notifyWallpaperChanged() {
        Log.d(TAG, "wallpaper changed");
        TopicManager.INSTANCE.subscribe(UserTopic.SET_WALLPAPER.topic, null);
    }
}
