package app.wallpaper.core.base.ads;

/**
 * Counts leaves of the camera preview over the whole process, to show its interstitial on every
 * second one.
 */
public class AdCounter {
    public static int backPressCount;
}
