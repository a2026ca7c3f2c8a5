package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One web game: link is the page GameActivity opens. Recommended games from the config use the
 * fixed ids -100, -101 and -102. Two games are the same when their ids match, so the saved
 * "my games" list keeps one entry per game.
 */
public class GameListBean implements Parcelable {
    private int id;
    private String name;
    private String thumbnail;
    private String link;

    /**
     * Arguments run link, thumbnail, name, id, unlike the field and parcel order; swapping the
     * three strings still compiles.
     */
    public GameListBean(String link, String thumbnail, String name, int id) {
        this.link = link;
        this.thumbnail = thumbnail;
        this.name = name;
        this.id = id;
    }

    /**
     * Reads id, name, thumbnail, link, matching writeToParcel.
     */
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
        if (this == o) return true;
        if (!(o instanceof GameListBean)) return false;
        // Only the id counts: two entries with one id but different links are the same game.
        return id == ((GameListBean) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(thumbnail);
        dest.writeString(link);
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
