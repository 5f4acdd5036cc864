/*
 * Holds string keys for home-screen draw types plus one image-group tag, all as public static
 * final String constants with no methods or state. The values are plain text, so a match against
 * them is exact and case-sensitive. Renaming a constant only touches its Java uses, but changing
 * its string value changes what that key matches.
 */
package com.xiaomi.shop2.constant;

public class HomeThemeConstant {
    /**
     * Unlike the other constants, this one is not a draw type key, and its value shares no prefix
     * with them.
     */
    public static final String HOME_THEME_PICASSO_CONTROL_TAG = "home_theme_image_group";

    //Gallery顶部视图
    public static final String HOME_THEME_DRAWTYPE_GALLERY = "gallery";  //Gallery

    //上部阴影
    public static final String HOME_THEME_DRAWTYPE_SHADOWTOP = "shadow_top";  //阴影

    /**
     * Bottom counterpart of the shadow_top key above; the two values differ only in their suffix.
     */
    public static final String HOME_THEME_DRAWTYPE_SHADOWBOTTOM = "shadow_bottom";  //阴影


    //首页标题
    public static final String HOME_THEME_DRAWTYPE_HOMETITLE = "home_title";

    public static final String HOME_THEME_DRAWTYPE_SETTING_TITLE = "setting_title";

    public static final String HOME_THEME_DRAWTYPE_TITLE_MORE = "title_more";

    //首页通知
    public static final String HOME_THEME_DRAWTYPE_NOTICE = "list_broadcast";

    //首页列表视图
    public static final String HOME_THEME_DRAWTYPE_LIST_CELLS = "cells_new";

    //列表视图的自动填充视图
    public static final String HOME_THEME_DRAWTYPE_STARS_AUTO_FILL = "cells_auto_fill";

    //列表视图的自动填充视图
    public static final String HOME_THEME_DRAWTYPE_STARS_AUTO_FILL_UPDATE = "cells_auto_fill_update";

    /**
     * Third auto-fill variant; all three auto-fill values start with cells_auto_fill, so a check
     * on that prefix alone would match each of them.
     */
    public static final String HOME_THEME_DRAWTYPE_AUTOFILL_ITEMPLUS = "cells_auto_fill_itemplus";

    public static final String HOME_THEME_DRAWTYPE_NEW_HOME_TITLE = "new_home_title";

    public static final String HOME_THEME_DRAWTYPE_SERVICE_ENTER_ITEM = "service_enter_item";

    /**
     * The value list_normal2 sits apart from list_normal and list_normal1, which are declared
     * further down.
     */
    public static final String HOME_THEME_DRAWTYPE_LIST_NORMAL2 = "list_normal2";

    /**
     * The category group and category title keys are declared side by side as a pair.
     */
    public static final String HOME_THEME_DRAWTYPE_CATEGORY_GROUP = "category_group";
    public static final String HOME_THEME_DRAWTYPE_CATEGORY_TITLE = "category_title";


    //首页-单个商品视图
    public static final String HOME_THEME_DRAWTYPE_LIST_ONE = "list_one";

    //首页-单个商品视图
    public static final String HOME_THEME_DRAWTYPE_LIST_ONE_BIG = "list_product_one";

    //首页-两个商品视图
    public static final String HOME_THEME_DRAWTYPE_LIST_TWO = "list_two";

    //首页-单行商品视图
    public static final String HOME_THEME_DRAWTYPE_LIST_ONE_ROW = "list_one_row";

    //正常列表
    public static final String HOME_THEME_DRAWTYPE_LIST_NORMAL = "list_normal";

    //正常列表
    public static final String HOME_THEME_DRAWTYPE_LIST_NORMAL1 = "list_normal1";

    //推荐列表
    public static final String HOME_THEME_DRAWTYPE_LIST_RECOMMEND = "list_recommend";

    //促销列表
    public static final String HOME_THEME_DRAWTYPE_LIST_NORMAL_SALE = "recommend_list1";

    public static final String HOME_THEME_DRAWTYPE_LIST_COMMENT_NEW = "list_comment_new";

}
