/*
 * Declares public static string constants, plus one mutable int, with no methods or instance
 * state. Each string is a compile-time constant, so javac copies its value into every class that
 * reads it, and a changed value reaches those classes only when they are recompiled. Many values
 * share no word with their constant's name, so trace a key by its quoted string rather than by its
 * identifier.
 */
package com.xiaomi.view.type.model;

public class HomeThemeConstant {

    /**
     * Checked across the whole class, no two constants share a value, so an equals lookup from a
     * string resolves to at most one constant; a new key that reused a value would make such
     * lookups ambiguous.
     */
    public static final String HOME_THEME_HEADER_COUPON = "list_header_coupon";
    public static final String HOME_THEME_DRAWTYPE_BANNER = "banner";
    /**
     * "gallery" is a leading substring of gallery_768, gallery_540, gallery_custom and
     * gallery_custom_indicator, so only an exact equals separates them; startsWith("gallery")
     * would accept all five.
     */
    public static final String HOME_THEME_DRAWTYPE_GALLERY = "gallery";
    public static final String HOME_THEME_DRAWTYPE_GALLERY_768 = "gallery_768";
    public static final String HOME_THEME_DRAWTYPE_GALLERY_540 = "gallery_540";
    public static final String HOME_THEME_DRAWTYPE_GALLERY_CUSTOM = "gallery_custom";
    /**
     * Five values begin with cells_: this one, cells_short_video and the three cells_auto_fill
     * keys further down, so a prefix test on cells_ does not isolate this key.
     */
    public static final String HOME_THEME_DRAWTYPE_LIST_CELLS = "cells_new";
    public static final String HOME_THEME_SHORT_VIDEO = "cells_short_video";

    /**
     * list_one_video also starts list_one_video2 through list_one_video6, which are declared under
     * other names further down.
     */
    public static final String HOME_THEME_DRAWTYPE_VIDEO = "list_one_video";
    public static final String HOME_THEME_DRAWTYPE_VIDEO_IMAGE = "video_image_1_2";
    /**
     * home_title is the tail of new_home_title on the next line, so endsWith or contains checks
     * would match both.
     */
    public static final String HOME_THEME_DRAWTYPE_HOMETITLE = "home_title";
    public static final String HOME_THEME_DRAWTYPE_NEW_HOME_TITLE = "new_home_title";
    /**
     * list_one starts list_one_row and every list_one_video and list_one_typeN value; the
     * LIST_ONE_BIG key on the next line is list_product_one and does not share it.
     */
    public static final String HOME_THEME_DRAWTYPE_LIST_ONE = "list_one";
    public static final String HOME_THEME_DRAWTYPE_LIST_ONE_BIG = "list_product_one";
    /**
     * list_two begins every list_two_typeN value, so as with list_one only an exact comparison
     * picks out this key.
     */
    public static final String HOME_THEME_DRAWTYPE_LIST_TWO = "list_two";
    public static final String HOME_THEME_DRAWTYPE_SHADOWTOP = "shadow_top";
    public static final String HOME_THEME_DRAWTYPE_SHADOWBOTTOM = "shadow_bottom";
    public static final String HOME_THEME_DRAWTYPE_SETTING_TITLE = "setting_title";
    public static final String HOME_THEME_DRAWTYPE_USER_ENTER_ITEM = "usercenter_enter_item";
    public static final String HOME_THEME_DRAWTYPE_SERVICE_ENTER_ITEM = "service_enter_item";
    public static final String HOME_THEME_DRAWTYPE_NEW_RED_PACKET = "list_new_red_packet";
    public static final String HOME_THEME_DRAWTYPE_SHARE_DRAW = "share_lucky_draw";
    public static final String HOME_THEME_DRAWTYPE_END_VIEW = "end_view";

    public static final String HOME_THEME_DRAWTYPE_CATEGORY_GROUP = "category_group";
    /**
     * category_item_single_line is a prefix of the value on the next line, and category_title
     * below is likewise a prefix of category_title_list.
     */
    public static final String HOME_THEME_DRAWTYPE_CATEGORY_GROUP_ITEM_SINGLE_LINE = "category_item_single_line";
    public static final String HOME_THEME_DRAWTYPE_CATEGORY_GROUP_ITEM_SINGLE_LINE_TWO_ITEM = "category_item_single_line_two_item";
    public static final String HOME_THEME_DRAWTYPE_CATEGORY_TITLE = "category_title";
    public static final String HOME_THEME_DRAWTYPE_CATEGORY_TITLE_LIST = "category_title_list";

    public static final String HOME_THEME_DRAWTYPE_COUNTDOWN = "list_countdown";
    public static final String HOME_THEME_DRAWTYPE_COUNTDOWN_BIG = "list_countdown_big";

    public static final String HOME_THEME_DRAWTYPE_LIST_ONE_ROW = "list_one_row";

    /**
     * Here and at LEFT_IMAGE_RIGHT_TEXT and LEFT_TEXT_RIGHT_IMAGE the value has no word in common
     * with the name: this one is recommend_list1, and those two are list_one_type2 and
     * list_one_type3.
     */
    public static final String HOME_THEME_DRAWTYPE_LIST_NORMAL_SALE = "recommend_list1";
    /**
     * list_one_type1 is a prefix of list_one_type10 through list_one_type17; for example
     * "list_one_type12".startsWith("list_one_type1") is true, so numbered keys must be compared
     * whole.
     */
    public static final String HOME_THEME_DRAWTYPE_LIST_ONE_TYPE1 = "list_one_type1";
    /**
     * The same holds for list_two_type1 against list_two_type10, 11, 12, 13 and 14.
     */
    public static final String HOME_THEME_DRAWTYPE_LIST_TWO_TYPE1 = "list_two_type1";
    public static final String HOME_THEME_DRAWTYPE_DIVIDER_LINE = "divider_line";
    public static final String HOME_THEME_DRAWTYPE_LEFT_IMAGE_RIGHT_TEXT = "list_one_type2";
    public static final String HOME_THEME_DRAWTYPE_LEFT_TEXT_RIGHT_IMAGE = "list_one_type3";
    public static final String HOME_THEME_DRAWTYPE_NOTICE = "list_broadcast";
    public static final String HOME_THEME_DRAWTYPE_NOTICE2 = "list_broadcast2";
    public static final String HOME_THEME_DRAWTYPE_LIST_THREE_TYPE1 = "list_three_type1";

    public static final String HOME_THEME_DRAWTYPE_TITLE_MORE = "title_more";

    /**
     * The list_one_typeN numbers are spread through the class out of order: 1 to 3 above, 4 to 9
     * here, 10 to 13 and 15 to 17 later, and 14 under the HD_ prefix.
     */
    public static final String HOME_THEME_DRAWTYPE_LIST_ONE_TYPE4 = "list_one_type4";
    public static final String HOME_THEME_DRAWTYPE_LIST_ONE_TYPE5 = "list_one_type5";
    public static final String HOME_THEME_DRAWTYPE_LIST_ONE_TYPE6 = "list_one_type6";
    public static final String HOME_THEME_DRAWTYPE_LIST_ONE_TYPE7 = "list_one_type7";
    public static final String HOME_THEME_DRAWTYPE_LIST_ONE_TYPE8 = "list_one_type8";
    public static final String HOME_THEME_DRAWTYPE_LIST_ONE_TYPE9 = "list_one_type9";
    /**
     * list_two_typeN runs similarly: 1 above, 2 to 5 here, then 6, 7, 9 to 12 and 14 later, and 13
     * under HD_.
     */
    public static final String HOME_THEME_DRAWTYPE_LIST_TWO_TYPE2 = "list_two_type2";
    public static final String HOME_THEME_DRAWTYPE_LIST_TWO_TYPE3 = "list_two_type3";
    public static final String HOME_THEME_DRAWTYPE_LIST_TWO_TYPE4 = "list_two_type4";
    public static final String HOME_THEME_DRAWTYPE_LIST_TWO_TYPE5 = "list_two_type5";
    public static final String HOME_THEME_DRAWTYPE_LIST_COMMENT_NEW = "list_comment_new";
    public static final String HOME_THEME_LIST_ONE_VIDEO4 = "list_one_video4";
    public static final String HOME_THEME_LIST_ONE_VIDEO5 = "list_one_video5";
    public static final String HOME_THEME_LIST_ONE_VIDEO6 = "list_one_video6";
    public static final String HOME_THEME_DRAWTYPE_LIST_ONE_TYPE10 = "list_one_type10";
    public static final String HOME_THEME_DRAWTYPE_LIST_ONE_TYPE11 = "list_one_type11";
    public static final String HOME_THEME_DRAWTYPE_LIST_ONE_TYPE12 = "list_one_type12";
    public static final String HOME_THEME_DRAWTYPE_LIST_TWO_TYPE6 = "list_two_type6";
    public static final String HOME_THEME_DRAWTYPE_LIST_TWO_TYPE7 = "list_two_type7";
    public static final String HOME_THEME_DRAWTYPE_LIST_TWO_TYPE9 = "list_two_type9";

    /**
     * list_share is a prefix of list_share_android above and of list_share_v2 further down.
     */
    public static final String HOME_THEME_DRAWTYPE_SHARE_ANDROID = "list_share_android";
    public static final String HOME_THEME_DRAWTYPE_SHARE = "list_share";

    /**
     * Each of these two recycler values is a prefix of a later key ending in 2:
     * horizontal_tab_recycler_list_item2 and horizontal_recycler_list_item2.
     */
    public static final String HOME_THEME_DRAWTYPE_TAB_RECYCLER_LIST = "horizontal_tab_recycler_list_item";
    public static final String HOME_THEME_DRAWTYPE_HORIZONTAL_RECYCLER_LIST = "horizontal_recycler_list_item";
    public static final String HOME_THEME_DRAWTYPE_HORIZONTAL_SCROLL_VIEWPAGER = "horizontal_scroll_viewpager";
    public static final String HOME_THEME_DRAWTYPE_HORIZONTAL_SCROLL_VIEWPAGER_PIC = "horizontal_scroll_viewpager_pic";

    public static final String HOME_THEME_DRAWTYPE_LIST_TWO_TYPE10 = "list_two_type10";
    public static final String HOME_THEME_DRAWTYPE_LIST_TWO_TYPE11 = "list_two_type11";
    public static final String HOME_THEME_DRAWTYPE_LIST_TWO_TYPE12 = "list_two_type12";
    public static final String HOME_THEME_DRAWTYPE_LIST_TWO_TYPE14 = "list_two_type14";
    public static final String HOME_THEME_DRAWTYPE_LIST_ONE_TYPE13 = "list_one_type13";
    public static final String HOME_THEME_DRAWTYPE_LIST_ONE_TYPE15 = "list_one_type15";
    public static final String HOME_THEME_DRAWTYPE_LIST_ONE_TYPE16 = "list_one_type16";
    public static final String HOME_THEME_DRAWTYPE_LIST_ONE_TYPE17 = "list_one_type17";
    /**
     * horizontal_recycler_list_goods is a prefix of both the _3_2 value on the next line and
     * horizontal_recycler_list_goods2.
     */
    public static final String HOME_THEME_DRAWTYPE_HORIZONTAL_RECYCLER_GOODS = "horizontal_recycler_list_goods";
    public static final String HOME_THEME_DRAWTYPE_HORIZONTAL_RECYCLER_GOODS_3_2 = "horizontal_recycler_list_goods_3_2";
    public static final String HOME_THEME_DRAWTYPE_HORIZONTAL_LIST_RADIUS = "horizontal_list_item_radius";
    /**
     * horizontal_scroll_view starts horizontal_scroll_view2 and also every
     * horizontal_scroll_viewpager value, so a prefix test on it catches six other keys.
     */
    public static final String HOME_THEME_DRAWTYPE_HORIZONTAL_SCROLL_VIEW_TYPE = "horizontal_scroll_view";
    public static final String HOME_HOT_POPUP_IMG = "hot_popup_img";
    public static final String HOME_THEME_DRAWTYPE_NEW_RED_PACKET_DRAW = "list_new_red_packet_draw";
    public static final String HOME_THEME_SECKILL_VIEW = "list_seckill";
    public static final String HOME_THEME_HORIZONTAL_SCROLL_VIEW_2 = "horizontal_scroll_view2";
    public static final String HOME_THEME_DRAWTYPE_LIST_LABEL = "list_label";
    public static final String HOME_THEME_DRAWTYPE_ACTION_TITLE = "list_action_title";
    public static final String HOME_THEME_DRAWTYPE_LIST_RECOMMEND = "list_recommend";
    public static final String HOME_THEME_ACTIVITY_SUBSCRIBE = "activity_subscribe";
    public static final String LUCKY_COUPON_TIME = "lucky_coupon_time";
    /**
     * new_people is a prefix of both values that follow; NEW_PEOPLE_RED_PACKET holds
     * new_people_red_package, so a search for red_packet will not find it.
     */
    public static final String NEW_PEOPLE = "new_people";
    public static final String NEW_USER_GIFT = "new_people_gift";
    public static final String NEW_PEOPLE_RED_PACKET = "new_people_red_package";
    public static final String COIN_DRAW = "coin_draw";
    /**
     * single_aggregate is a prefix of the three feed values after it; the HOR in this constant's
     * name does not appear in its value.
     */
    public static final String HOME_CONTENT_HOR = "single_aggregate";
    public static final String HOME_CONTENT_FEED_TOP = "single_aggregate_feed_top";
    public static final String HOME_CONTENT_FEED_BOTTOM = "single_aggregate_feed_bottom";
    public static final String HOME_CONTENT_FEED_CARD = "single_aggregate_feed_card";
    public static final String HORIZONTAL_TAB_PRODUCT_LIST = "horizontal_tab_recycler_list_item2";
    public static final String GALLERY_CUSTOM_INDICATOR = "gallery_custom_indicator";
    public static final String ANIMATE_GALLERY_CUSTOM = "animate_gallery_custom";
    public static final String HOME_THEME_LIST_PRE_PAY = "list_prepay";
    public static final String HOME_THEME_LIST_HD_ON_SALE = "list_hd_on_sale";

    public static final String HOME_THEME_PICASSO_CONTROL_TAG = "home_theme_image_group";

    /**
     * Unlike every other field this one is neither final nor a String, so any code may reassign it
     * at runtime, and readers see the current value instead of an inlined copy.
     */
    public static int HOME_THEME_IMAGE_PLACE_HOLDER_COLOR = 0xfff4f5f6;

    public static final String HOME_THEME_COUPON_11_11 = "list_horizontal_coupon_11_11";

    public static final String HOME_THEME_DRAWTYPE_HORIZONTAL_COUPON = "list_horizontal_coupon";
    public static final String HOME_THEME_LUCKY_LOTTERY_IMG = "lucky_lottery_img";
    public static final String HOME_THEME_LUCKY_COUPON_IMG = "lucky_coupon_img";

    public static final String HOME_THEME_DRAWTYPE_LIST_FOUR_TYPE3 = "list_four_type3";
    public static final String HOME_THEME_DRAWTYPE_LIST_NORMAL2 = "list_normal2";
    public static final String HOME_THEME_DRAWTYPE_LIST_NORMAL1 = "list_normal1";
    public static final String HOME_THEME_DRAWTYPE_LIST_THREE_TYPE2 = "list_three_type2";
    public static final String HOME_THEME_DRAWTYPE_LIST_THREE_TYPE4 = "list_three_type4";
    /**
     * list_normal is a prefix of list_normal2 and list_normal1 declared just above, so it must be
     * compared whole.
     */
    public static final String HOME_THEME_DRAWTYPE_LIST_NORMAL = "list_normal";
    public static final String HOME_THEME_NAVIGATION_SCROLL_TEXT = "navigation_scroll_text";
    public static final String HOME_THEME_LUCKY_DRAW = "lucky_draw_type";

    public static final String HOME_THEME_DRAWTYPE_STARS_AUTO_FILL = "cells_auto_fill";
    public static final String HOME_THEME_DRAWTYPE_STARS_AUTO_FILL_UPDATE = "cells_auto_fill_update";
    public static final String HOME_THEME_DRAWTYPE_AUTOFILL_ITEMPLUS = "cells_auto_fill_itemplus";
    public static final String HOME_THEME_SALE_AND_PROGRESS_VIEW = "activity_sale_and_progress_view";
    public static final String HOME_THEME_DRAWTYPE_SHARE_V2 = "list_share_v2";
    public static final String HOME_THEME_SALE_AND_PROGRESS_CARD_VIEW = "activity_sale_and_progress_card_view";
    public static final String HOME_THEME_DRAWTYPE_1_AND_4 = "fusion_main_1drag4";

    /**
     * secbuy_countdown_title is a prefix of its _v2 value; neither value contains the PANIC_BUY
     * words of the names.
     */
    public static final String HOME_THEME_PANIC_BUY_VIEW = "secbuy_countdown_title";
    public static final String HOME_THEME_PANIC_BUY_VIEW_V2 = "secbuy_countdown_title_v2";
    public static final String LIST_BUY_GROUP = "list_buy_group";
    public static final String HOME_THEME_LIST_ONE_VIDEO3 = "list_one_video3";
    public static final String RANK_ONELIST = "rank_onelist";
    public static final String RANK_MULTILIST = "rank_multilist";
    public static final String RELEASE_NEWS = "release_news";
    public static final String RELEASE_CALENDAR = "release_calendar";

    /**
     * The HD_THEME names hold values from the same list_one_video, horizontal_scroll_viewpager and
     * horizontal_recycler families as the HOME_THEME keys; the prefix on the name says nothing
     * about the string.
     */
    public static final String HD_THEME_LIST_ONE_VIDEO2 = "list_one_video2";

    public static final String HD_THEME_HORIZONTAL_VIEWPAGER_2 = "horizontal_scroll_viewpager2";
    public static final String HD_THEME_HORIZONTAL_VIEWPAGER_3 = "horizontal_scroll_viewpager3";
    public static final String HD_THEME_HORIZONTAL_VIEWPAGER_4 = "horizontal_scroll_viewpager4";
    public static final String HD_THEME_HORIZONTAL_RECYCLER_LIST_ITEM_2 = "horizontal_recycler_list_item2";
    public static final String HD_THEME_HORIZONTAL_RECYCLER_LIST_GOODS_2 = "horizontal_recycler_list_goods2";

    public static final String HD_THEME_LIST_ONE_TYPE_14 = "list_one_type14";
    public static final String HD_THEME_LIST_TWO_TYPE_13 = "list_two_type13";

    public static final String HOME_THEME_DRAWTYPE_ECO_PUB_ONE = "list_eco_pub_1";
    public static final String HOME_THEME_DRAWTYPE_ECO_PUB_TWO = "list_eco_pub_2";

    /**
     * Both values begin with a digit and share no word with their DISCOVERY names.
     */
    public static final String HOME_THEME_DISCOVERY_BIG = "2row_one_top";
    public static final String HOME_THEME_DISCOVERY_SMALL = "2row_more_bottom";
}
