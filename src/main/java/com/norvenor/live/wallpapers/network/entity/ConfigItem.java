/*
 * Three nested holders, ConfigItem to DataBean to ConfigBean, mirror the nesting of the config
 * response. The settings sit in ConfigBean as private fields with getters only, so they are filled
 * by a parser that sets fields directly, and each getter simply returns what was parsed.
 */
package com.norvenor.live.wallpapers.network.entity;

/**
 * App configuration; ConfigBean is what is stored under config_item.
 */
public class ConfigItem {

    /**
     * Null when the response lacks the data object, so getData().getConfig() needs a null check.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Likewise null when data has no config object.
         */
        private ConfigBean config;

        public ConfigBean getConfig() {
            return config;
        }

        /**
         * A static nested class, so it can be created without an outer instance.
         */
        public static class ConfigBean {

            /**
             * homepage_thum_pic and homepage_thum_link come as three numbered fields each rather
             * than a list, so every one has its own getter.
             */
            private String homepage_thum_pic1;
            private String homepage_thum_pic2;
            private String homepage_thum_pic3;
            private String homepage_thum_link1;
            private String homepage_thum_link2;
            private String homepage_thum_link3;
            /**
             * Each recommend_game entry has icon, link and title fields, numbered 1 to 3.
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
            /**
             * Int fields stay 0 when the value is absent, so 0 cannot be told apart from missing.
             */
            private int preview_animator_id;
            private int set_animator_id;
            private int versioncode;
            /**
             * String fields stay null when absent.
             */
            private String updatedes;

            public String getHomepage_thum_pic1() {
                return homepage_thum_pic1;
            }

            public String getHomepage_thum_pic2() {
                return homepage_thum_pic2;
            }

            public String getHomepage_thum_pic3() {
                return homepage_thum_pic3;
            }

            public String getHomepage_thum_link1() {
                return homepage_thum_link1;
            }

            public String getHomepage_thum_link2() {
                return homepage_thum_link2;
            }

            public String getHomepage_thum_link3() {
                return homepage_thum_link3;
            }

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

            public int getPreview_animator_id() {
                return preview_animator_id;
            }

            public int getSet_animator_id() {
                return set_animator_id;
            }

            public int getVersioncode() {
                return versioncode;
            }

            public String getUpdatedes() {
                return updatedes;
            }
        }
    }
}
