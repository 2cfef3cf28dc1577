/*
 * Holds the app's ad unit identifiers as static AdSlot constants, each read from a string resource
 * when the class first loads. Static members initialize in text order, so the config string lookup
 * runs before any slot. Every lookup goes through MyApp.instance, which must already be set, or
 * class loading fails with a NullPointerException.
 */
package app.wallpaper.core.ads;

import androidx.annotation.StringRes;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.norvenor.live.wallpapers.MyApp;

public class AdSlots {
    // the default config string is resolved first; its value is not kept
    static {
        MyApp.instance.getResources().getString(R.string.defaultConfig);
    }

    public static final AdSlot openIdSlot = new AdSlot(R.string.openid);
    public static final AdSlot settingNativeSlot = new AdSlot(R.string.sNative_setting);
    public static final AdSlot native3dSlot = new AdSlot(R.string.sNative_3d);
    public static final AdSlot native4kSlot = new AdSlot(R.string.sNative_4k);
    public static final AdSlot nativeLiveSlot = new AdSlot(R.string.sNative_live);
    public static final AdSlot nativeClockSlot = new AdSlot(R.string.sNativeClock);
    public static final AdSlot insertD3Slot = new AdSlot(R.string.sD3_insert);
    public static final AdSlot rewardD3Slot = new AdSlot(R.string.sD3_reward);

    //mobo ads
    public static final AdSlot d3MoboNativeHSlot = new AdSlot(R.string.d3_mobo_native_ad_H);
    public static final AdSlot k4MoboNativeHSlot = new AdSlot(R.string.k4_mobo_native_ad_H);
    public static final AdSlot liveMoboNativeHSlot = new AdSlot(R.string.live_mobo_native_ad_H);
    public static final AdSlot clockMoboNativeHSlot = new AdSlot(R.string.clock_mobo_native_ad_H);
    public static final AdSlot d3MoboNativeVSlot = new AdSlot(R.string.d3_mobo_native_ad_V);
    public static final AdSlot k4MoboNativeVSlot = new AdSlot(R.string.k4_mobo_native_ad_V);
    public static final AdSlot liveMoboNativeVSlot = new AdSlot(R.string.live_mobo_native_ad_V);
    public static final AdSlot clockMoboNativeVSlot = new AdSlot(R.string.clock_mobo_native_ad_V);


    /**
     * Wraps one resolved ad unit id. The value is looked up once at construction and is kept in a
     * public, non-final field that callers can reassign.
     */
    public static class AdSlot {
        public String value;

        public AdSlot(@StringRes int value) {
            this.value = MyApp.instance.getResources().getString(value);
        }
    }

}
