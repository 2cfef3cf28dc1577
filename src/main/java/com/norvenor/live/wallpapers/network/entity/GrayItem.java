/*
 * Each DataBean pairs a tag string with its boolean status; getData hands back the stored list
 * itself, with no copy and no null check.
 */
package com.norvenor.live.wallpapers.network.entity;

import java.util.List;

/**
 * The switch server's answer: one status per tag.
 */
public class GrayItem {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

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
