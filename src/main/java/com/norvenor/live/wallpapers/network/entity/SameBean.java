/*
 * Holds one deserialized wallpaper of any type in a single shape. The fields used by flat
 * wallpapers (thumbnail, preview) sit beside the three-layer pictures of a 3D wallpaper, which
 * reuse ThreeDWallpaperItem's PicturesBean. Nothing here sets the fields, so their values come
 * only from deserialization.
 */
package com.norvenor.live.wallpapers.network.entity;

/**
 * One wallpaper of a category list, of any type.
 */
public class SameBean {

    private int id;
    private String title;
    private String thumbnail;
    private String preview;
    private boolean hasLock;
    private int is_free;
    private ThreeDWallpaperItem.DataBean.PicturesBean pictures;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPreview() {
        return preview;
    }

    public boolean isHasLock() {
        return hasLock;
    }

    public int getIs_free() {
        return is_free;
    }

    public ThreeDWallpaperItem.DataBean.PicturesBean getPictures() {
        return pictures;
    }
}
