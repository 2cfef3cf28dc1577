package app.wallpaper.core.main.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.LocalPushConfig;
import com.norvenor.live.wallpapers.network.entity.LocalPushMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.common.base.util.WallpaperUtils;
import app.push.notification2.PushIconTarget;
import app.wallpaper.core.cache.LocalPushMessageListToken;
import app.wallpaper.core.cache.WallpaperPrefs;
import security.mobo.security.SecurityMgr;

/**
 * Local pushes: fetches the plan, stores it, and posts each stored message when it is due, through
 * a Handler on the main looper (so only while the process lives).
 */
public class NotificationScheduler {

    public static NotificationScheduler instance = new NotificationScheduler();

    public static final int REQUEST_CODE = 100;

    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Stores the fetched plan, then schedules the stored one (the last stored, when the fetch
     * fails).
     */
    public void schedule(Context context) {
        Context appContext = context.getApplicationContext();
        Map<String, String> options = new HashMap<>();
        options.put("packageName", appContext.getPackageName());
        options.put("versionCode", WallpaperUtils.getVersionCode(appContext));
        options.put("tm", "" + System.currentTimeMillis());
        options.put("sign", SecurityMgr.mdEncryption(appContext, options));
        RetrofitNetwork.INSTANCE.getRequest().getLocalPushConfigRequest(options).enqueue(new CommonCallback<LocalPushConfig>() {
            @Override
            public void onResponse(LocalPushConfig config) {
                Gson gson = new Gson();
                WallpaperPrefs.getInstance().prefs.edit()
                        .putString("local_push_interval_data", gson.toJson(config.getIntervals()))
                        .putString("local_push_message_data", gson.toJson(config.getMessages()))
                        .apply();
                post(appContext);
            }

            @Override
            public void onFailure(Throwable t, boolean isNetworkError) {
                post(appContext);
            }
        });
    }

    /**
     * Replaces the pending posts: stored message i is due intervals[i] minutes from now, and then
     * its icon is loaded into a PushIconTarget, which posts it.
     */
    public void post(Context context) {
        WallpaperPrefs prefs = WallpaperPrefs.getInstance();
        List<Integer> intervals = prefs.getLocalPushIntervals();
        List<LocalPushMessage> messages = new Gson().fromJson(
                prefs.prefs.getString("local_push_message_data", null), new LocalPushMessageListToken().getType());
        handler.removeCallbacksAndMessages(null);
        if (intervals == null || messages == null) {
            return;
        }
        for (int i = 0; i < intervals.size() && i < messages.size(); i++) {
            LocalPushMessage message = messages.get(i);
            int requestCode = REQUEST_CODE + i;
            handler.postDelayed(() -> Glide.with(context).asBitmap().load(message.getIcon())
                    .into(new PushIconTarget(message, context, true, requestCode)), TimeUnit.MINUTES.toMillis(intervals.get(i)));
        }
    }
}
