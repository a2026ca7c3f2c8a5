/*
 * Mirrors the config JSON: ret, then data holding a code and a ConfigBean with nine strings, three
 * per recommended-game slot numbered 1 to 3. There are only getters; fields that are never filled
 * stay null by Java's defaults.
 */
package com.norvenor.live.wallpapers.network.entity;

/**
 * The remote app config. Only a payload with code 100 is used (see ConfigCallback); it carries
 * the three recommended games of the game tab.
 */
public class ConfigItem {
    private int ret;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int code;
        private ConfigBean config;

        public int getCode() {
            return code;
        }

        public ConfigBean getConfig() {
            return config;
        }

        /**
         * A recommended game is shown only when its icon, link and title are all set.
         */
        public static class ConfigBean {
            /**
             * Each slot n uses its own triple of icon, link and title fields. Slots don't share
             * fields, so a slot missing any of its three is dropped without affecting the others.
             */
            private String recommend_game_1_icon;
            private String recommend_game_1_link;
            private String recommend_game_1_title;
            private String recommend_game_2_icon;
            private String recommend_game_2_link;
            private String recommend_game_2_title;
            private String recommend_game_3_icon;
            private String recommend_game_3_link;
            private String recommend_game_3_title;

            public String getRecommend_game_1_icon() {
                return recommend_game_1_icon;
            }

            public String getRecommend_game_1_link() {
                return recommend_game_1_link;
            }

            public String getRecommend_game_1_title() {
                return recommend_game_1_title;
            }

            public String getRecommend_game_2_icon() {
                return recommend_game_2_icon;
            }

            public String getRecommend_game_2_link() {
                return recommend_game_2_link;
            }

            public String getRecommend_game_2_title() {
                return recommend_game_2_title;
            }

            public String getRecommend_game_3_icon() {
                return recommend_game_3_icon;
            }

            public String getRecommend_game_3_link() {
                return recommend_game_3_link;
            }

            public String getRecommend_game_3_title() {
                return recommend_game_3_title;
            }
        }
    }
}
