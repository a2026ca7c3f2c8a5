/*
 * A game category with its list of GameListBean, built through the public constructor and
 * flattened to a parcel. The fields are written and read in the order cate_name, w_type, cate_id,
 * cate_icon, items; both sides must change together.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A game category with its games. Travels to GameListActivity in an intent, which loads the full
 * list of the category by cate_id.
 */
public class GameBean implements Parcelable {
    private String cate_name;
    /**
     * w_type and cate_icon have no getters; they are only carried through the parcel.
     */
    private String w_type;
    private int cate_id;
    private String cate_icon;
    private List<GameListBean> items;

    /**
     * Stores the caller's list object itself, not a copy, so later changes to that list show up
     * here.
     */
    public GameBean(String cate_name, String w_type, int cate_id, String cate_icon, List<GameListBean> items) {
        this.cate_name = cate_name;
        this.w_type = w_type;
        this.cate_id = cate_id;
        this.cate_icon = cate_icon;
        this.items = items;
    }

    protected GameBean(Parcel in) {
        cate_name = in.readString();
        w_type = in.readString();
        cate_id = in.readInt();
        cate_icon = in.readString();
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cate_name);
        dest.writeString(w_type);
        dest.writeInt(cate_id);
        dest.writeString(cate_icon);
        // Each game is written through its own writeToParcel and rebuilt through
        // GameListBean.CREATOR.
        dest.writeTypedList(items);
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
