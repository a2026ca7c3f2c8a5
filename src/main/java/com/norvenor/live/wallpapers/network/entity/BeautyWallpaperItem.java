/*
 * Models one JSON page of beauty wallpapers: a status code plus a list of DataBean, each carrying
 * a list of TagsBean. DataBean and TagsBean are Parcelable so an item can pass between screens.
 * Each parcel constructor must read fields in exactly the order its writeToParcel writes them.
 * Equality of DataBean rests on id alone, so lock and the other fields never affect list or set
 * membership.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of the beauty (themed image) wallpapers. ret 0 means success.
 */
public class BeautyWallpaperItem {
    private int ret;
    private List<DataBean> data;

    public int getRet() {
        return ret;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A beauty item has no title of its own: the 4K preview takes it from the first tag. Two items
     * are the same wallpaper when their ids match (the cache merge relies on it).
     */
    public static class DataBean implements Parcelable {
        private int id;
        private int is_free;
        private String thumbnail;
        private String preview;
        private List<TagsBean> tags;
        /**
         * The only field with a setter. It is left out of equals and hashCode, so toggling it
         * never moves an item within a hash-based collection.
         */
        private boolean lock;

        public DataBean() {
        }

        /**
         * Reads id, is_free, thumbnail, preview, tags, lock, the same order as writeToParcel. A
         * new field must be added at the same position in both, or every later field is read
         * wrong.
         */
        protected DataBean(Parcel in) {
            id = in.readInt();
            is_free = in.readInt();
            thumbnail = in.readString();
            preview = in.readString();
            // Yields null when a null list was written, because writeTypedList marks a null list
            // rather than an empty one.
            tags = in.createTypedArrayList(TagsBean.CREATOR);
            lock = in.readByte() != 0;
        }

        public int getId() {
            return id;
        }

        public int getIs_free() {
            return is_free;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getPreview() {
            return preview;
        }

        public List<TagsBean> getTags() {
            return tags;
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
            // Two beans with the same id but different previews or tags compare equal.
            return id == ((DataBean) o).id;
        }

        @Override
        public int hashCode() {
            // Returns the id itself, consistent with equals.
            return id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(is_free);
            dest.writeString(thumbnail);
            dest.writeString(preview);
            // Each tag is flattened through TagsBean.writeToParcel and read back through
            // TagsBean.CREATOR.
            dest.writeTypedList(tags);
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

        public static class TagsBean implements Parcelable {
            private int id;
            private String name;

            /**
             * TagsBean declares only this parcel constructor and no equals, so tags compare by
             * identity.
             */
            protected TagsBean(Parcel in) {
                id = in.readInt();
                name = in.readString();
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeString(name);
            }

            public static final Creator<TagsBean> CREATOR = new Creator<TagsBean>() {
                @Override
                public TagsBean createFromParcel(Parcel in) {
                    return new TagsBean(in);
                }

                @Override
                public TagsBean[] newArray(int size) {
                    return new TagsBean[size];
                }
            };
        }
    }
}
