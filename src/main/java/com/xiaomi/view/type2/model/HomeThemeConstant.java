/*
 * Holds the string keys that name home-page section layouts (draw types) and a few other home-page
 * keys, plus one placeholder color. All keys are public static final String literals, so they are
 * compile-time constants. Other classes compiled against them keep their own copy of each literal
 * and must be rebuilt when a value changes. Every value in this class is distinct. Several values
 * are prefixes of others, such as horizontal_scroll_viewpager of horizontal_scroll_viewpager2 and
 * list_one_video of list_one_video2 to list_one_video6, so only whole-string comparison tells them
 * apart.
 */
package com.xiaomi.view.type2.model;

public class HomeThemeConstant {

    /**
     * The value is the HOME_THEME_DRAWTYPE_HORIZONTAL_RECYCLER_LIST value with a trailing 2. Both
     * constants exist, so an exact test against one never matches the other.
     */
    public static final String HD_THEME_HORIZONTAL_RECYCLER_LIST_ITEM_2 = "horizontal_recycler_list_item2";
    /**
     * Same pattern: this is the HOME_THEME_DRAWTYPE_HORIZONTAL_RECYCLER_GOODS value plus 2, and it
     * also differs from the goods_3_2 variant.
     */
    public static final String HD_THEME_HORIZONTAL_RECYCLER_LIST_GOODS_2 = "horizontal_recycler_list_goods2";

    //列表显示
    public static final String HD_THEME_HORIZONTAL_VIEWPAGER_2 = "horizontal_scroll_viewpager2";
    /**
     * Together with the 2 and 4 variants, each of these values starts with the unnumbered
     * HOME_THEME_DRAWTYPE_HORIZONTAL_SCROLL_VIEWPAGER value.
     */
    public static final String HD_THEME_HORIZONTAL_VIEWPAGER_3 = "horizontal_scroll_viewpager3";
    public static final String HD_THEME_HORIZONTAL_VIEWPAGER_4 = "horizontal_scroll_viewpager4";

    /**
     * list_two_type13 fills the gap in the list_two block below, which holds types 1 to 7, 9 to 12
     * and 14. No constant in this class holds list_two_type8.
     */
    public static final String HD_THEME_LIST_TWO_TYPE_13 = "list_two_type13";
    /**
     * list_one_type14 continues the list_one block below, which ends at type13.
     */
    public static final String HD_THEME_LIST_ONE_TYPE_14 = "list_one_type14";

    //带播放按钮的视频
    public static final String HD_THEME_LIST_ONE_VIDEO2 = "list_one_video2";

    /**
     * This is an ARGB int whose alpha byte is 0xff, so the color is fully opaque. It is not final,
     * so any assignment changes the value for every later reader, unlike the inlined String keys.
     */
    public static int HOME_THEME_IMAGE_PLACE_HOLDER_COLOR = 0xfff4f5f6;


    /**
     * ----------------------------------------------------------------------------------------------------------------------------- section数据
     */
    public static final String HOME_THEME_DRAWTYPE_SHARE_ANDROID = "list_share_android";

    /**
     * 左边标题+右边更多入口
     */
    public final static String HOME_THEME_DRAWTYPE_TITLE_MORE = "title_more";

    /**
     * list_one_type2 and list_one_type3 are defined here rather than in the list_one block below,
     * which jumps from type1 to type4.
     */
    public static final String HOME_THEME_DRAWTYPE_LEFT_IMAGE_RIGHT_TEXT = "list_one_type2";

    public static final String HOME_THEME_DRAWTYPE_LEFT_TEXT_RIGHT_IMAGE = "list_one_type3";

    /**
     * The list_three block below holds only type1, type2 and type4, so list_three_type3 exists
     * only as this constant.
     */
    public static final String HOME_THEME_DRAWTYPE_THREE_LEFT2_RIGHT1 = "list_three_type3";

    /**
     * list_horizontal_recycler
     */
    public final static String HOME_THEME_DRAWTYPE_HORIZONTAL_RECYCLER_LIST = "horizontal_recycler_list_item";
    public final static String HOME_THEME_DRAWTYPE_HORIZONTAL_RECYCLER_GOODS = "horizontal_recycler_list_goods";
    /**
     * This value starts with the HOME_THEME_DRAWTYPE_HORIZONTAL_RECYCLER_GOODS value, so a prefix
     * test on that value would also match it.
     */
    public final static String HOME_THEME_DRAWTYPE_HORIZONTAL_RECYCLER_GOODS_3_2 = "horizontal_recycler_list_goods_3_2";

    public final static String HOME_THEME_DRAWTYPE_HORIZONTAL_LIST_RADIUS = "horizontal_list_item_radius";
    public final static String HOME_THEME_DRAWTYPE_TAB_RECYCLER_LIST = "horizontal_tab_recycler_list_item";

    /**
     * 横向viewpager
     */
    public final static String HOME_THEME_DRAWTYPE_HORIZONTAL_SCROLL_VIEWPAGER = "horizontal_scroll_viewpager";
    /**
     * This value starts with the HOME_THEME_DRAWTYPE_HORIZONTAL_SCROLL_VIEWPAGER value, as do the
     * three HD viewpager values.
     */
    public final static String HOME_THEME_DRAWTYPE_HORIZONTAL_SCROLL_VIEWPAGER_PIC = "horizontal_scroll_viewpager_pic";

    /**
     * 横向平铺view
     */
    public final static String HOME_THEME_DRAWTYPE_HORIZONTAL_SCROLL_VIEW_TYPE = "horizontal_scroll_view";

    /**
     * 2X2 商品列表
     */
    public final static String HOME_THEME_DRAWTYPE_LIST_TWO = "list_two";
    /**
     * Type numbers here skip 8 and 13, and 13 is supplied by HD_THEME_LIST_TWO_TYPE_13.
     */
    public final static String HOME_THEME_DRAWTYPE_LIST_TWO_TYPE1 = "list_two_type1";
    public final static String HOME_THEME_DRAWTYPE_LIST_TWO_TYPE2 = "list_two_type2";
    public final static String HOME_THEME_DRAWTYPE_LIST_TWO_TYPE3 = "list_two_type3";
    public final static String HOME_THEME_DRAWTYPE_LIST_TWO_TYPE4 = "list_two_type4";
    public final static String HOME_THEME_DRAWTYPE_LIST_TWO_TYPE5 = "list_two_type5";
    public final static String HOME_THEME_DRAWTYPE_LIST_TWO_TYPE6 = "list_two_type6";
    public final static String HOME_THEME_DRAWTYPE_LIST_TWO_TYPE7 = "list_two_type7";
    public final static String HOME_THEME_DRAWTYPE_LIST_TWO_TYPE9 = "list_two_type9";
    public final static String HOME_THEME_DRAWTYPE_LIST_TWO_TYPE10 = "list_two_type10";
    public final static String HOME_THEME_DRAWTYPE_LIST_TWO_TYPE11 = "list_two_type11";
    public final static String HOME_THEME_DRAWTYPE_LIST_TWO_TYPE12 = "list_two_type12";
    public final static String HOME_THEME_DRAWTYPE_LIST_TWO_TYPE14 = "list_two_type14";

    /**
     * 1商品列表
     */
    public final static String HOME_THEME_DRAWTYPE_LIST_ONE = "list_one";
    /**
     * Types 2, 3 and 14 of list_one are defined elsewhere in this class, so this block alone does
     * not cover the full range.
     */
    public final static String HOME_THEME_DRAWTYPE_LIST_ONE_TYPE1 = "list_one_type1";
    public final static String HOME_THEME_DRAWTYPE_LIST_ONE_TYPE4 = "list_one_type4";
    public final static String HOME_THEME_DRAWTYPE_LIST_ONE_TYPE5 = "list_one_type5";
    public final static String HOME_THEME_DRAWTYPE_LIST_ONE_TYPE6 = "list_one_type6";
    public final static String HOME_THEME_DRAWTYPE_LIST_ONE_TYPE7 = "list_one_type7";
    public final static String HOME_THEME_DRAWTYPE_LIST_ONE_TYPE8 = "list_one_type8";
    public final static String HOME_THEME_DRAWTYPE_LIST_ONE_TYPE9 = "list_one_type9";
    public final static String HOME_THEME_DRAWTYPE_LIST_ONE_TYPE10 = "list_one_type10";
    public final static String HOME_THEME_DRAWTYPE_LIST_ONE_TYPE11 = "list_one_type11";
    public final static String HOME_THEME_DRAWTYPE_LIST_ONE_TYPE12 = "list_one_type12";
    public final static String HOME_THEME_DRAWTYPE_LIST_ONE_TYPE13 = "list_one_type13";

    /**
     * Unlike every other value in this block, this one does not start with list_one.
     */
    public final static String HOME_THEME_DRAWTYPE_LIST_ONE_BIG = "list_product_one"; // 商品大图

    /**
     * 推荐专题  单行列表
     */
    public final static String HOME_THEME_DRAWTYPE_LIST_RECOMMEND = "list_recommend"; // 推荐单行

    /**
     * 三行列表
     */
    public final static String HOME_THEME_DRAWTYPE_LIST_THREE_TYPE1 = "list_three_type1";
    public final static String HOME_THEME_DRAWTYPE_LIST_THREE_TYPE2 = "list_three_type2";
    /**
     * There is no list_three_type3 in this block; it is HOME_THEME_DRAWTYPE_THREE_LEFT2_RIGHT1.
     */
    public final static String HOME_THEME_DRAWTYPE_LIST_THREE_TYPE4 = "list_three_type4";

    //支持图片和视频的列表
    public static final String HOME_THEME_DRAWTYPE_VIDEO = "list_one_video";
    //仅展示视频
    public static final String HOME_THEME_LIST_ONE_VIDEO3 = "list_one_video3";
    //普通样式 上下结构
    public static final String HOME_THEME_LIST_ONE_VIDEO4 = "list_one_video4";
    //适应屏幕
    public static final String HOME_THEME_LIST_ONE_VIDEO5 = "list_one_video5";
    //普通样式 左图右文
    public static final String HOME_THEME_LIST_ONE_VIDEO6 = "list_one_video6";
    //横屏列表
    public final static String HOME_THEME_DRAWTYPE_LIST_ONE_ROW = "list_one_row";

    /**
     * 横屏展示的商品列表
     */
    public final static String HOME_THEME_DRAWTYPE_LIST_NORMAL = "list_normal";

    /**
     * 横屏展示的商品列表,有分享功能
     */
    public final static String HOME_THEME_DRAWTYPE_LIST_COMMENT_NEW = "list_comment_new";

    /**
     * 横屏展示的推荐商品列表
     */
    public final static String HOME_THEME_DRAWTYPE_LIST_NORMAL1 = "list_normal1";

    /**
     * 横屏展示的访问过的商品列表
     */
    public final static String HOME_THEME_DRAWTYPE_LIST_NORMAL2 = "list_normal2";

    /**
     * 横屏展示的商品列表带活动标签
     */
    public final static String HOME_THEME_DRAWTYPE_LIST_NORMAL_SALE = "recommend_list1";

    /**
     * 横屏展示的商品列表带限时购模块
     */
    public final static String HOME_THEME_DRAWTYPE_COUNTDOWN = "list_countdown";
    /**
     * The value is the HOME_THEME_DRAWTYPE_COUNTDOWN value plus _big, so only exact comparison
     * separates the two.
     */
    public final static String HOME_THEME_DRAWTYPE_COUNTDOWN_BIG = "list_countdown_big";

    /**
     * 限时购数据
     */
    public final static String HOME_THEME_SECKILL_VIEW = "list_seckill";

    /**
     * 抢购倒计时标题
     */
    public final static String HOME_THEME_PANIC_BUY_VIEW = "secbuy_countdown_title";
    /**
     * The value extends the previous countdown title value with _v2, so a prefix test on the older
     * key would match both.
     */
    public final static String HOME_THEME_PANIC_BUY_VIEW_V2 = "secbuy_countdown_title_v2";

    /**
     * 销量榜+热销榜
     */
    public final static String HOME_THEME_LIST_HD_ON_SALE = "list_hd_on_sale";

    /**
     * 活动横滑
     */
    public final static String HOME_THEME_ACTIVITY_SUBSCRIBE = "activity_subscribe";

    /**
     * 抽奖入口
     */
    public final static String HOME_THEME_LUCKY_DRAW = "lucky_draw_type";

    /**
     * 抽奖图片
     */
    public final static String HOME_THEME_LUCKY_COUPON_IMG = "lucky_coupon_img";  // 弹出图片
    public final static String HOME_THEME_LUCKY_LOTTERY_IMG = "lucky_lottery_img"; // 抽奖页面图片

    //副标题
    public final static String HOME_THEME_DRAWTYPE_LIST_LABEL = "list_label";

    /**
     * 出单模块, 横屏单列表
     */
    public final static String HOME_THEME_DRAWTYPE_NOTICE = "list_broadcast";

    /**
     * 出单模块, 横屏二行列表
     */
    public final static String HOME_THEME_DRAWTYPE_NOTICE2 = "list_broadcast2";

    /**
     * ----------------------------------------------------------------------------------------------------------------------------- 其他数据
     */
    public final static String HOME_THEME_PICASSO_CONTROL_TAG = "home_theme_image_group";

    public final static String HOME_THEME_DRAWTYPE_HOMETITLE = "home_title";

    public final static String HOME_THEME_DRAWTYPE_BANNER = "banner";

    public final static String HOME_THEME_DRAWTYPE_GALLERY = "gallery";
    /**
     * The numeric suffixes 768 and 540 equal UIConstant.HOME_GALLERY_HEIGHT_PX and
     * HOME_SINGLE_TAB_GALLERY_HEIGHT_PX, but no code here links the keys to those sizes.
     */
    public final static String HOME_THEME_DRAWTYPE_GALLERY_768 = "gallery_768";
    public final static String HOME_THEME_DRAWTYPE_GALLERY_540 = "gallery_540";
    public final static String HOME_THEME_DRAWTYPE_GALLERY_CUSTOM = "gallery_custom";

    /**
     * 分享列表
     */
    public final static String HOME_THEME_DRAWTYPE_SHARE = "list_share";

    public final static String HOME_THEME_DRAWTYPE_HORIZONTAL_COUPON = "list_horizontal_coupon";
    /**
     * The value is the list_horizontal_coupon value with _11_11 appended, so both keys need exact
     * comparison.
     */
    public final static String HOME_THEME_COUPON_11_11 = "list_horizontal_coupon_11_11";
    public final static String HOME_THEME_HEADER_COUPON = "list_header_coupon";

    public final static String HOME_THEME_DRAWTYPE_CATEGORY_GROUP = "category_group";

    //新品转暖图标
    public final static String HOME_THEME_DRAWTYPE_NEW_HOME_TITLE = "new_home_title";

    public final static String HOME_THEME_DRAWTYPE_DIVIDER_LINE = "divider_line";
    public final static String HOME_THEME_DRAWTYPE_CATEGORY_TITLE = "category_title";

    public final static String HOME_THEME_DRAWTYPE_SHADOWTOP = "shadow_top";
    public final static String HOME_THEME_DRAWTYPE_SHADOWBOTTOM = "shadow_bottom";

    public final static String HOME_THEME_DRAWTYPE_USER_ENTER_ITEM = "usercenter_enter_item";
    public final static String HOME_THEME_DRAWTYPE_SETTING_TITLE = "setting_title";

    public final static String HOME_THEME_DRAWTYPE_SERVICE_ENTER_ITEM = "service_enter_item";


    /**
     * 红包
     */
    public final static String HOME_THEME_DRAWTYPE_NEW_RED_PACKET = "list_new_red_packet";

    /**
     * 积分兑换等流程
     */

    // 核心类型
    public final static String HOME_THEME_DRAWTYPE_ACTION_TITLE = "list_action_title";
    // 新品预告+星果自动扣款
    public final static String HOME_THEME_DRAWTYPE_STARS_AUTO_FILL = "cells_auto_fill";
    // 新品预告+星果自动扣款 更新
    public final static String HOME_THEME_DRAWTYPE_STARS_AUTO_FILL_UPDATE = "cells_auto_fill_update";
    // 商品行蜜豆购买
    public final static String HOME_THEME_DRAWTYPE_AUTOFILL_ITEMPLUS = "cells_auto_fill_itemplus";
    // 新版cells首页
    public final static String HOME_THEME_DRAWTYPE_LIST_CELLS = "cells_new";


}
