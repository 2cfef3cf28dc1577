/*
 * Models one game as a Parcelable whose identity is its id alone; equals and hashCode both use
 * only id, so list lookups and hash sets treat two beans with the same id but a different name,
 * thumbnail or link as the same game.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One game; two games are equal when their ids are.
 */
public class GameListBean implements Parcelable {

    private int id;
    private String name;
    private String thumbnail;
    private String link;

    /**
     * The parameters run link, thumbnail, name, id, the reverse of the field order, so swapping
     * the string arguments still compiles but stores them in the wrong fields.
     */
    public GameListBean(String link, String thumbnail, String name, int id) {
        this.link = link;
        this.thumbnail = thumbnail;
        this.name = name;
        this.id = id;
    }

    protected GameListBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        thumbnail = in.readString();
        link = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLink() {
        return link;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GameListBean && ((GameListBean) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals: two games with id 7 hash alike,
        // and games 7 and 8 hash differently.
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as id, name, thumbnail, link, which the Parcel constructor reads back in that
        // same order.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(thumbnail);
        dest.writeString(link);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GameListBean> CREATOR = new Creator<GameListBean>() {
        @Override
        public GameListBean createFromParcel(Parcel in) {
            return new GameListBean(in);
        }

        @Override
        public GameListBean[] newArray(int size) {
            return new GameListBean[size];
        }
    };
}
