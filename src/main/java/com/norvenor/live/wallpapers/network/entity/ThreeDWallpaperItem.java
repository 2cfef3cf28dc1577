/*
 * Models the 3D wallpaper list response: each DataBean carries a title, a thumbnail, lock and free
 * flags, and a PicturesBean with the three layer URLs. DataBean is a Parcelable whose Parcel
 * constructor must read in exactly the order writeToParcel writes, including a presence marker
 * before the optional pictures. Beans compare and hash by id only.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

public class ThreeDWallpaperItem {

    private int ret;
    private List<DataBean> data;

    public int getRet() {
        return ret;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A 3D wallpaper of three layers; two are equal when their ids are.
     */
    public static class DataBean implements Parcelable {

        /**
         * The identity field; equals and hashCode use nothing else.
         */
        private int id;
        private String title;
        private String thumbnail;
        private PicturesBean pictures;
        private boolean hasLock;
        private int is_free;

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            id = in.readInt();
            title = in.readString();
            thumbnail = in.readString();
            // The marker says whether three layer strings follow. A bean without pictures writes
            // no layer strings, so reading them without checking would consume the lock flag and
            // is_free as strings and misplace every later read.
            if (in.readInt() != 0) {
                // PicturesBean has no setters; this code can assign its private fields because
                // both classes are nested in the same top-level class.
                pictures = new PicturesBean();
                pictures.layer1 = in.readString();
                pictures.layer2 = in.readString();
                pictures.layer3 = in.readString();
            }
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

        public PicturesBean getPictures() {
            return pictures;
        }

        public void setPictures(PicturesBean pictures) {
            this.pictures = pictures;
        }

        public boolean hasLock() {
            return hasLock;
        }

        public void setLock(boolean hasLock) {
            this.hasLock = hasLock;
        }

        public void setIs_free(int is_free) {
            this.is_free = is_free;
        }

        @Override
        public boolean equals(Object o) {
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
            // Writes 1 and then the three layers when pictures exist, otherwise only 0. For
            // example, a bean without pictures writes id, title, thumbnail, 0, lock flag, is_free:
            // six values.
            dest.writeInt(pictures != null ? 1 : 0);
            if (pictures != null) {
                dest.writeString(pictures.layer1);
                dest.writeString(pictures.layer2);
                dest.writeString(pictures.layer3);
            }
            dest.writeInt(hasLock ? 1 : 0);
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

        /**
         * Layer 1 is the back, layer 3 the front.
         */
        public static class PicturesBean {

            private String layer1;
            private String layer2;
            private String layer3;

            public String getLayer1() {
                return layer1;
            }

            public String getLayer2() {
                return layer2;
            }

            public String getLayer3() {
                return layer3;
            }

            /**
             * Returns a fixed-size list in back-to-front order, with nulls for missing layers;
             * calling add or remove on it throws UnsupportedOperationException.
             */
            public List<String> getUrls() {
                return Arrays.asList(layer1, layer2, layer3);
            }
        }
    }
}
