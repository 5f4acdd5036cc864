/*
 * Holds page keys formed by putting PageEventUtil.PRE_FIX in front of fully qualified fragment
 * class names.
 */
package com.xiaomi.mobilestats;

import com.xiaomi.mobilestats.page.PageEventUtil;

public class YPDStatConstant {
    /**
     * The class names are plain string literals, not class references, so moving or renaming a
     * fragment does not update these keys.
     */
    public static final String MAIN_FRAGMENT = PageEventUtil.PRE_FIX + "com.xiaomi.shop.plugin.homepage.MainFragment";

    public static final String HOME_3_FRAGMENT = PageEventUtil.PRE_FIX + "com.xiaomi.shop.plugin.homepage2.Home3Fragment";

    public static final String MINE_FRAGMENT = PageEventUtil.PRE_FIX + "com.xiaomi.shop.plugin.homepage2.mine.MineFragment";

    public static final String CATEGORY_FRAGMENT = PageEventUtil.PRE_FIX + "com.xiaomi.shop.plugin.homepage.fragment.category.CategoryFragment";

    public static final String SERVICE_FRAGMENT = PageEventUtil.PRE_FIX + "com.xiaomi.shop.plugin.homepage.fragment.HomeDiscoveryFragment";

    public static final String QUERY_FRAGMENT = PageEventUtil.PRE_FIX + "com.xiaomi.shop2.plugin.search.SearchFragment";

    public static final String FILTER_FRAGMENT =  PageEventUtil.PRE_FIX + "com.xiaomi.shop2.plugin.search.result.FilterFragment";
}
