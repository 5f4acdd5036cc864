/*
 * Data holder grouping category entries with tab settings; TabBean holds the tab list, a
 * background and a nullable version flag.
 */
package com.xiaomi.shop.model;

import java.util.ArrayList;

public class NavConfig {
    public ArrayList<NavCategoryBean> category_v3;
    public TabBean tab;

    public static class TabBean {
        public Boolean is_new_version;
        public ArrayList<NavTabBean> tab_config;
        public String tab_bg;
    }
}
