/*
 * Models a 4K wallpaper list response whose DataBean items can be passed between Android
 * components as Parcelables. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and Android rebuilds beans through CREATOR.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FourKWallpaperItem {

    private int ret;
    private List<DataBean> data;

    public int getRet() {
        return ret;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Parcelable {

        private int id;
        private String thumbnail;
        private String preview;
        private boolean hasLock;

        public DataBean() {
        }

        /**
         * hasLock stays false until setHasLock is called.
         */
        public DataBean(int id, String thumbnail, String preview) {
            this.id = id;
            this.thumbnail = thumbnail;
            this.preview = preview;
        }

        /**
         * Reads id, thumbnail, preview, then the lock flag, the same order writeToParcel uses; a
         * new field must go at the same position in both, or every later field is read from the
         * wrong slot.
         */
        protected DataBean(Parcel in) {
            id = in.readInt();
            thumbnail = in.readString();
            preview = in.readString();
            hasLock = in.readInt() != 0;
        }

        public int getId() {
            return id;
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

        public void setHasLock(boolean hasLock) {
            this.hasLock = hasLock;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(thumbnail);
            dest.writeString(preview);
            // The flag travels as 1 or 0, and the reader treats any nonzero int as true.
            dest.writeInt(hasLock ? 1 : 0);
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
