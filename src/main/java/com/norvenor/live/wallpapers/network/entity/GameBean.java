/*
 * Models a game category as a Parcelable that carries its game list with it. writeToParcel writes
 * the four category fields and then the items, and the Parcel constructor reads them back in that
 * same order, rebuilding each game through GameListBean.CREATOR.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A game category with its games.
 */
public class GameBean implements Parcelable {

    private String cate_name;
    private String w_type;
    private int cate_id;
    private String cate_image;
    private List<GameListBean> items;

    public GameBean(String cate_name, String w_type, int cate_id, String cate_image, List<GameListBean> items) {
        this.cate_name = cate_name;
        this.w_type = w_type;
        this.cate_id = cate_id;
        this.cate_image = cate_image;
        this.items = items;
    }

    /**
     * The read order must mirror writeToParcel field for field; w_type and cate_image are restored
     * here although no getter returns them.
     */
    protected GameBean(Parcel in) {
        cate_name = in.readString();
        w_type = in.readString();
        cate_id = in.readInt();
        cate_image = in.readString();
        items = in.createTypedArrayList(GameListBean.CREATOR);
    }

    public String getCate_name() {
        return cate_name;
    }

    public int getCate_id() {
        return cate_id;
    }

    public List<GameListBean> getItems() {
        return items;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cate_name);
        dest.writeString(w_type);
        dest.writeInt(cate_id);
        dest.writeString(cate_image);
        // writeTypedList pairs with createTypedArrayList, so the list comes back as a new
        // ArrayList of new GameListBean objects, and a null list is read back as null.
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GameBean> CREATOR = new Creator<GameBean>() {
        @Override
        public GameBean createFromParcel(Parcel in) {
            return new GameBean(in);
        }

        @Override
        public GameBean[] newArray(int size) {
            return new GameBean[size];
        }
    };
}
