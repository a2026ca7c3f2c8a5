package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of 3D (parallax) wallpapers. ret 0 means success.
 */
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
     * A 3D wallpaper is three stacked images. Travels to the preview screen in an intent, and two
     * items are the same wallpaper when their ids match (the cache merge relies on it).
     */
    public static class DataBean implements Parcelable {
        private int id;
        private String title;
        private String thumbnail;
        private String preview;
        /**
         * The three layer image URLs in the renderer's drawing order: layers[0] is the opaque
         * background (drawn first, moves at 2x the offset), layers[1] the middle (1x) and
         * layers[2] the front (-0.5x); the last two have transparent areas.
         */
        private List<String> layers;
        private boolean lock;

        public DataBean() {
        }

        /**
         * Same order as writeToParcel: id, title, thumbnail, preview, layers, lock.
         */
        protected DataBean(Parcel in) {
            id = in.readInt();
            title = in.readString();
            thumbnail = in.readString();
            preview = in.readString();
            // A null layers list stays null; otherwise the URLs come back in stored order, which
            // the renderer depends on.
            layers = in.createStringArrayList();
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

        public List<String> getLayers() {
            return layers;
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
            dest.writeStringList(layers);
            // The boolean goes as a byte because Parcel.writeBoolean needs API 29.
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
