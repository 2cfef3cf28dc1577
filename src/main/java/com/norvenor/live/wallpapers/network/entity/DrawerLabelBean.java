/*
 * Holds a category response and hands out the categories of one wallpaper type; getData filters
 * the stored list on each call into a new list, so adding or removing entries in the result leaves
 * the stored list as it is.
 */
package com.norvenor.live.wallpapers.network.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * All categories in one list, each naming its wallpaper type in w_type.
 */
public class DrawerLabelBean {

    private int ret;
    private List<DataBean> data;

    public int getRet() {
        return ret;
    }

    /**
     * The categories whose w_type is wType, in server order.
     */
    public List<DataBean> getData(String wType) {
        List<DataBean> list = new ArrayList<>();
        if (data != null) {
            for (DataBean bean : data) {
                // equals is called on the argument, so a bean with a null w_type is skipped rather
                // than failing, while a null wType throws; with no data the result is an empty
                // list, never null.
                if (wType.equals(bean.w_type)) {
                    list.add(bean);
                }
            }
        }
        return list;
    }

    public static class DataBean {

        private int cate_id;
        private String cate_name;
        private String cate_image;
        private String w_type;

        public int getCate_id() {
            return cate_id;
        }

        public String getCate_name() {
            return cate_name;
        }

        public String getCate_image() {
            return cate_image;
        }

        public String getW_type() {
            return w_type;
        }
    }
}
