/*
 * Models one JSON page of 4K wallpapers: a status code and a list of DataBean. DataBean is
 * Parcelable for passing between screens, with setters so an instance can be filled field by field
 * after the no-arg constructor. Equality and hashing use only id.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of 4K wallpapers. ret 0 means success.
 */
public class FourKWallpaperItem {
    private int ret;
    private List<DataBean> data;

    public int getRet() {
        return ret;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * preview is the full-size image; thumbnail the list image. The setters let BeautyFragment
     * turn a beauty item into one for the 4K preview screen. Travels in an intent, and two items
     * are the same wallpaper when their ids match (the cache merge relies on it).
     */
    public static class DataBean implements Parcelable {
        private int id;
        private String title;
        private int is_free;
        private int cnt_like;
        private String thumbnail;
        private String preview;
        private boolean lock;

        public DataBean() {
        }

        /**
         * Reads id, title, is_free, cnt_like, thumbnail, preview, lock, the same order as
         * writeToParcel. Reordering either side shifts every later value.
         */
        protected DataBean(Parcel in) {
            id = in.readInt();
            title = in.readString();
            is_free = in.readInt();
            cnt_like = in.readInt();
            thumbnail = in.readString();
            preview = in.readString();
            lock = in.readByte() != 0;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * is_free and cnt_like have setters but no getters here; their values are read back only
         * through the parcel.
         */
        public void setIs_free(int is_free) {
            this.is_free = is_free;
        }

        public void setCnt_like(int cnt_like) {
            this.cnt_like = cnt_like;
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
            return lock;
        }

        public void setLock(boolean lock) {
            this.lock = lock;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DataBean)) return false;
            // Equality ignores title, preview and lock, so a rebuilt bean with a known id matches
            // the stored one.
            return id == ((DataBean) o).id;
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
            dest.writeString(title);
            dest.writeInt(is_free);
            dest.writeInt(cnt_like);
            dest.writeString(thumbnail);
            dest.writeString(preview);
            // Booleans travel as one byte, 1 or 0, and any non-zero byte reads back as true.
            dest.writeByte((byte) (lock ? 1 : 0));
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
