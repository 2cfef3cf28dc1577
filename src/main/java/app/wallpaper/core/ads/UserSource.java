/*
 * Names three user source kinds: organic, Adcam and not sure.
 */
package app.wallpaper.core.ads;

public enum UserSource {
    Organic,Adcam,Notsure
}
