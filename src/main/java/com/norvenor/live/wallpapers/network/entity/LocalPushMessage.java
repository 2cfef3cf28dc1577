package com.norvenor.live.wallpapers.network.entity;

import android.graphics.Bitmap;

/**
 * One local push: texts, the link it opens, its icon and an optional preview image shown as the
 * banner. The loaded icon is never serialized.
 */
public class LocalPushMessage {

    private String title;
    private String content;
    private String url;
    private String icon;
    private String preview_url;
    private transient Bitmap iconBitmap;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }
}
