/*
 * Fetches two kinds of remote settings and applies them. fetchSwitchConfig builds device and app
 * headers, asks the switch endpoint for a list of tagged on/off flags and copies each known tag
 * into the matching static GrayStatus field. fetchConfigItem sends a signed request and stores the
 * returned config through WallpaperPrefs, where RecommendGameProvider later reads it. Both calls
 * are asynchronous and return at once. Results arrive in the callbacks, and a failure is only
 * logged, so earlier values stay in place.
 */
package app.wallpaper.core.cache;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import app.common.base.util.WallpaperUtils;

import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.ConfigItem;
import com.norvenor.live.wallpapers.network.entity.GrayItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import security.mobo.security.SecurityMgr;

public class GrayConfigLoader {

    /**
     * Sends the headers did (hashed device id), lc (locale), pn, appvc, appvn, os, chn and avn
     * (SDK level). enqueue returns before the response arrives, so GrayStatus changes later, in
     * the callback.
     */
    public static void fetchSwitchConfig(Context context) {
        HashMap<String, String> headers = new HashMap<>();
        // Starts as the literal text "null", so a failed lookup still leaves a string to hash.
        String deviceId = "null";
        try {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure
                    .ANDROID_ID);
        } catch (Exception e) {
        }
        // An absent or empty ANDROID_ID also falls back to "null", so every device without an id
        // hashes to the same value.
        if (deviceId == null || "".equals(deviceId)) {
            deviceId = "null";
        }
        // hash device id with MD5
        String encryptedDeviceId = null;
        // Renders the 16-byte MD5 digest as 32 lowercase hex characters. If MD5 is unavailable,
        // the catch leaves encryptedDeviceId null, and that null is what goes into the did header.
        try {
            String HEX_DIGITS = "0123456789abcdef";
            MessageDigest mMessageDigest = MessageDigest.getInstance("MD5");
            mMessageDigest.update(deviceId.getBytes());
            byte[] hashCode = mMessageDigest.digest();
            if (hashCode != null) {
                int N = hashCode.length;
                final StringBuilder hex = new StringBuilder(N * 2);
                for (int i = 0; i < N; i++) {
                    // Each byte gives two characters, high nibble first. For byte 0xAB, (0xAB &
                    // 0xF0) >>> 4 is 10, giving 'a', and 0xAB & 0x0F is 11, giving 'b'. Masking
                    // first also drops the sign bits that Java adds when the byte widens to an
                    // int.
                    hex.append(HEX_DIGITS.charAt((hashCode[i] & 0xF0) >>> 4));
                    hex.append(HEX_DIGITS.charAt(hashCode[i] & 0x0F));
                }
                encryptedDeviceId = hex.toString();
            }
        } catch (Exception ignored) {
        }
        String lc = Locale.getDefault().toString();
        headers.put("did", encryptedDeviceId);
        // Simplified Chinese with a script tag prints as zh_CN_#Hans. Only that exact value is
        // shortened to zh_CN; any other locale, such as en_US or zh_TW, is sent as printed.
        if (lc.equals("zh_CN_#Hans")) {
            lc = "zh_CN";
            headers.put("lc", lc);
        } else {
            headers.put("lc", Locale.getDefault().toString());
        }

        headers.put("pn", context.getPackageName());

        headers.put("appvc", WallpaperUtils.getVersionCode(context));
        headers.put("appvn", WallpaperUtils.getVersionName(context));
        headers.put("os", "android");
        headers.put("chn", "ofw");


        // avn carries the numeric SDK level as text, for example "33".
        headers.put("avn", String.valueOf(Build.VERSION.SDK_INT));
        // The callback is raw, so the response arrives as Object and is cast to GrayItem.
        RetrofitNetwork.INSTANCE.getRequest().getSwitchConfig(headers).enqueue(new CommonCallback() {
            @Override
            public void onResponse(Object response) {
                GrayItem grayItem = (GrayItem) response;
                // A response without data changes nothing. Otherwise entries are applied in list
                // order, so if a tag appears twice, the later status wins.
                if (grayItem.getData() != null) {
                    List<GrayItem.DataBean> dataBeans = grayItem.getData();
                    for (GrayItem.DataBean bean : dataBeans
                    ) {
                        // Each matched tag writes its status into the GrayStatus field of the same
                        // name, and continue moves on to the next entry. A tag with no case is
                        // skipped, and any GrayStatus field whose tag is missing from the response
                        // keeps its previous value.
                        switch (bean.getTag()) {
                            case "wallpaper_4k_list_ads":
                                GrayStatus.wallpaper_4k_list_ads = bean.isStatus();
                                continue;
                            case "wallpaper_3d_list_ads":
                                GrayStatus.wallpaper_3d_list_ads = bean.isStatus();
                                continue;
                            case "wallpaper_4k_detail_back":
                                GrayStatus.wallpaper_4k_detail_back = bean.isStatus();
                                continue;
                            case "wallpaper_detail_back":
                                GrayStatus.wallpaper_detail_back = bean.isStatus();
                                continue;
                            case "incentive_ad_show_quit":
                                GrayStatus.incentive_ad_show_quit = bean.isStatus();
                                continue;
                            case "incentive_ad_watching_quit":
                                GrayStatus.incentive_ad_watching_quit = bean.isStatus();
                                continue;
                            case "wallpaper_detail_back_control":
                                GrayStatus.wallpaper_detail_back_control = bean.isStatus();
                                continue;
                            case "incentive_ad_watching_quit_control":
                                GrayStatus.incentive_ad_watching_quit_control = bean.isStatus();
                                continue;
                            case "wallpaper_3d_list_return_ads":
                                GrayStatus.wallpaper_3d_list_return_ads = bean.isStatus();
                                continue;
                            case "wallpaper_4k_list_return_ads":
                                GrayStatus.wallpaper_4k_list_return_ads = bean.isStatus();
                                continue;
                            case "wallpaper_lighting_list_ads":
                                GrayStatus.wallpaper_lighting_list_ads = bean.isStatus();
                                continue;
                            case "wallpaper_lighting_list_return_ads":
                                GrayStatus.wallpaper_lighting_list_return_ads = bean.isStatus();
                                continue;
                            case "rate_us_page_show_control":
                                GrayStatus.rate_us_page_show_control = bean.isStatus();
                                continue;
                            case "camera_page_app_recommend_control":
                                GrayStatus.camera_page_app_recommend_control = bean.isStatus();
                                continue;
                            case "camera_ads_page_close_control":
                                GrayStatus.camera_ads_page_close_control = bean.isStatus();
                                continue;
                            case "camera_return_homepage_control":
                                GrayStatus.camera_return_homepage_control = bean.isStatus();
                                continue;
                            case "pic_change_banner_show":
                                GrayStatus.pic_change_banner_show = bean.isStatus();
                                continue;

                            case "update_function_control":
                                GrayStatus.update_function_control = bean.isStatus();
                                continue;
                            case "game_detail_return_ads_control":
                                GrayStatus.game_detail_return_ads_control = bean.isStatus();
                                continue;
                            case "tip_banner_show_control":
                                GrayStatus.tip_banner_show_control = bean.isStatus();
                                continue;
                            case "game_tab":
                                GrayStatus.game_tab = bean.isStatus();
                                continue;
                            case "ad_on":
                                GrayStatus.ad_on = bean.isStatus();
                                continue;
                            case "ad_on_organic":
                                GrayStatus.ad_on_organic = bean.isStatus();
                                continue;
                            case "wallpaper_number30":
                                GrayStatus.wallpaper_number30 = bean.isStatus();
                                continue;
                            // The three mobo switches are booleans as well, including
                            // mobo_ad_type, which is stored as an on/off status rather than a type
                            // value.
                            case "mobo_ad_on":
                                GrayStatus.mobo_ad_on = bean.isStatus();
                                continue;
                            case "mobo_ad_type":
                                GrayStatus.mobo_ad_type = bean.isStatus();
                                continue;
                            case "mobo_ad_times_switch":
                                GrayStatus.mobo_ad_times_switch = bean.isStatus();
                                continue;
                        }
                    }
                }
            }

            // A failed request, whether a network error or not, is only logged, and GrayStatus
            // keeps the values it held before.
            @Override
            public void onFailure(Throwable t, boolean isNetWorkError) {
                Log.d("GrayConfigLoader", "onFailure");
            }
        });
    }

    /**
     * Fetches the app config and saves its ConfigBean under config_item; a failed fetch keeps the
     * stored one.
     */
    public static void fetchConfigItem(Context context) {
        // The sign entry is computed over the map while it holds only packageName, versionCode and
        // tm, so it must be added last. tm is the current time in milliseconds and differs on
        // every call.
        Map<String, String> params = new HashMap<>();
        params.put("packageName", context.getPackageName());
        params.put("versionCode", WallpaperUtils.getVersionCode(context));
        params.put("tm", "" + System.currentTimeMillis());
        params.put("sign", SecurityMgr.mdEncryption(context, params));
        RetrofitNetwork.INSTANCE.getRequest().getConfigItem(params).enqueue(new CommonCallback<ConfigItem>() {
            @Override
            public void onResponse(ConfigItem configItem) {
                // A response whose data or config is null is ignored just like a failure, so only
                // a complete config replaces the stored one.
                if (configItem.getData() != null && configItem.getData().getConfig() != null) {
                    WallpaperPrefs.getInstance().saveConfigItem(configItem.getData().getConfig());
                }
            }

            @Override
            public void onFailure(Throwable t, boolean isNetWorkError) {
                Log.d("GrayConfigLoader", "config onFailure");
            }
        });
    }
}
