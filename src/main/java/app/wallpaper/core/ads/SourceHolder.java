/*
 * Keeps one process-wide source number in a static field, zero until assigned.
 */
package app.wallpaper.core.ads;

public class SourceHolder {
    public static int source;
}
