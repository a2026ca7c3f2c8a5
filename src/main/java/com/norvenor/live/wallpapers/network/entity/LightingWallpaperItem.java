/*
 * Models one JSON page of lighting wallpapers: a status code and a list of DataBean. DataBean is
 * Parcelable, with equality and hashing on id only, so lock changes never affect lookups.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of lighting (video) wallpapers. ret 0 means success.
 */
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
     * preview is the video file; thumbnail the still shown in the list. Travels to the preview
     * screen in an intent, and two items are the same wallpaper when their ids match (the cache
     * merge relies on it).
     */
    public static class DataBean implements Parcelable {
        private int id;
        private String title;
        private String thumbnail;
        private String preview;
        private boolean lock;

        public DataBean() {
        }

        /**
         * Reads id, title, thumbnail, preview, lock, the same order as writeToParcel; a new field
         * must go at matching positions in both.
         */
        protected DataBean(Parcel in) {
            id = in.readInt();
            title = in.readString();
            thumbnail = in.readString();
            preview = in.readString();
            lock = in.readByte() != 0;
        }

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
            // Items with equal ids compare equal even if their title or preview differ.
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
            dest.writeString(thumbnail);
            dest.writeString(preview);
            // Booleans go out as one byte, 1 or 0.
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
