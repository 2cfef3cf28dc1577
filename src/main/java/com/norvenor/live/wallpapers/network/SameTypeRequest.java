/*
 * Builds signed query maps and enqueues asynchronous calls on the shared Retrofit request
 * interface. Each method puts in the package name, version code and a millisecond timestamp, plus
 * any paging fields. It then computes a signature over the map, adds it as sign, and enqueues the
 * call with the caller's callback.
 */
package com.norvenor.live.wallpapers.network;

import android.content.Context;

import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;
import com.norvenor.live.wallpapers.network.entity.ListResponse;
import com.norvenor.live.wallpapers.network.entity.SameBean;

import java.util.HashMap;
import java.util.Map;

import app.common.base.util.WallpaperUtils;

import retrofit2.Call;
import security.mobo.security.SecurityMgr;

public class SameTypeRequest {

    public static void getAllCategory(Context context, CommonCallback<DrawerLabelBean> callback) {
        Map<String, String> options = new HashMap<>();
        options.put("packageName", context.getPackageName());
        options.put("versionCode", WallpaperUtils.getVersionCode(context));
        long tm = System.currentTimeMillis();
        options.put("tm", "" + tm);
        // The signature covers only the entries put so far. Anything added after this line would
        // not be part of the signed input, so sign must stay the last entry.
        String sign = SecurityMgr.mdEncryption(context, options);
        options.put("sign", sign);

        Call<DrawerLabelBean> call = RetrofitNetwork.INSTANCE.getRequest().getAllCategory(options);
        // enqueue returns at once, and the response or failure is delivered later to callback.
        call.enqueue(callback);
    }

    public static void getRequestSameType(Context context, int id, int page, CommonCallback<ListResponse<SameBean>> callback) {
        Map<String, String> options = new HashMap<>();
        options.put("packageName", context.getPackageName());
        options.put("versionCode", WallpaperUtils.getVersionCode(context));
        // Page size is fixed at 50, and page is passed through unchanged from the caller.
        options.put("pageSize", Integer.toString(50));
        options.put("page", Integer.toString(page));
        options.put("cate_id", Integer.toString(id));
        // Sorting is always "hot". Together with cate_id it is covered by the signature below.
        options.put("sort", "hot");
        long tm = System.currentTimeMillis();
        options.put("tm", "" + tm);
        String sign = SecurityMgr.mdEncryption(context, options);
        options.put("sign", sign);

        Call<ListResponse<SameBean>> call = RetrofitNetwork.INSTANCE.getRequest().listCategoryWallpaper(options);
        call.enqueue(callback);
    }
}
