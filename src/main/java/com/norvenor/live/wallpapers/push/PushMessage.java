/*
 * Holds a server push message as deserialized text and image URLs, plus the bitmaps once they are
 * loaded. The two Bitmap fields are transient, so they start null after deserialization and are
 * filled only by setIconBitmap and setBannerBitmap.
 */
package com.norvenor.live.wallpapers.push;

import android.graphics.Bitmap;

/**
 * A server push: texts, the link it opens, and the icon and banner images with their loaded
 * bitmaps (never serialized).
 */
public class PushMessage {

    private String short_desc;
    private String detail_desc;
    private String url;
    /**
     * icon has a getter but, unlike the other strings, no setter, so its value can only come from
     * deserialization.
     */
    private String icon;
    private String banner;
    private transient Bitmap iconBitmap;
    private transient Bitmap bannerBitmap;

    public String getShort_desc() {
        return short_desc;
    }

    public void setShort_desc(String short_desc) {
        this.short_desc = short_desc;
    }

    public String getDetail_desc() {
        return detail_desc;
    }

    public void setDetail_desc(String detail_desc) {
        this.detail_desc = detail_desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public Bitmap getBannerBitmap() {
        return bannerBitmap;
    }

    public void setBannerBitmap(Bitmap bannerBitmap) {
        this.bannerBitmap = bannerBitmap;
    }
}
