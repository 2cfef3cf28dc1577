/*
 * Models the lighting wallpaper list response. Each DataBean is a Parcelable with setters, so code
 * can build or update beans after deserialization. Beans compare and hash by id only. The Parcel
 * constructor reads the fields in the order writeToParcel writes them, which CREATOR relies on
 * when Android rebuilds a bean.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LightingWallpaperItem {

    private int ret;
    private List<DataBean> data;

    public int getRet() {
        return ret;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A video wallpaper; two are equal when their ids are.
     */
    public static class DataBean implements Parcelable {

        /**
         * The only field that equals and hashCode look at.
         */
        private int id;
        private String title;
        private String thumbnail;
        private String preview;
        private boolean hasLock;
        private int is_free;

        public DataBean() {
        }

        /**
         * The order is id, title, thumbnail, preview, lock flag, is_free; a new field must go at
         * the same position here and in writeToParcel.
         */
        protected DataBean(Parcel in) {
            id = in.readInt();
            title = in.readString();
            thumbnail = in.readString();
            preview = in.readString();
            hasLock = in.readInt() != 0;
            is_free = in.readInt();
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getPreview() {
            return preview;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }

        public boolean hasLock() {
            return hasLock;
        }

        /**
         * Named setLock while the getter is hasLock; both act on the same field.
         */
        public void setLock(boolean hasLock) {
            this.hasLock = hasLock;
        }

        public void setIs_free(int is_free) {
            this.is_free = is_free;
        }

        @Override
        public boolean equals(Object o) {
            // Two beans with id 5 are equal even if their previews differ, so a lookup with a
            // fresh copy finds the older bean by its id.
            return o instanceof DataBean && ((DataBean) o).id == id;
        }

        @Override
        public int hashCode() {
            return id;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeString(thumbnail);
            dest.writeString(preview);
            dest.writeInt(hasLock ? 1 : 0);
            // is_free is written as its raw int; unlike the lock flag it is not narrowed to 0 or
            // 1.
            dest.writeInt(is_free);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
