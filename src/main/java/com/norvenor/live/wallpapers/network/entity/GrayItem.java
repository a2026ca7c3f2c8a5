package com.norvenor.live.wallpapers.network.entity;

import java.util.List;

/**
 * The gray (feature flag) list: one tag with its on/off status per entry.
 */
public class GrayItem {
    private int ret;
    private List<DataBean> data;

    public int getRet() {
        return ret;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One flag: tag names it, and status true turns it on.
     */
    public static class DataBean {
        private String tag;
        private boolean status;

        public String getTag() {
            return tag;
        }

        public boolean isStatus() {
            return status;
        }
    }
}
