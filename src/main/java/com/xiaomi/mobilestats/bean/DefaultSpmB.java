/*
 * Default string values for SPM_B, kept as public constants with one entry per app screen or
 * screen area, such as the splash page, home, cart, product, orders and checkout. All the values
 * are distinct lowercase strings, so a value on its own identifies one constant.
 */
package com.xiaomi.mobilestats.bean;

public class DefaultSpmB {
    //启动页
    public static final String SPLASH="splash";
    //首页顶部为导航
    public static final String HOME_NAV_TOP="home_nav";
    /**
     * The value is "similar", which does not follow the constant's name, so search by value when
     * matching it in tracked data.
     */
    public static final String HOME_PAGE2_CHANNEL="similar";
    //首页子channel
    public static final String HOME_CHANNEL="home_channel";
    //首页子channel2
    public static final String HOME_CHANNEL2="home_channel2";
    //首页底部
    public static final String HOME_TAB_BOTTOM ="home_tab";
    // 新品 子channel
    public static final String NEW_RELEASE_CHANNEL = "mibox_new";
    // 新品 子channel2
    public static final String NEW_RELEASE_CHANNEL2 = "mibox_new_list";
    // webview
    public static final String WEB_VIEW= "web_view";
    // 首页
    public static final String HOME= "home";

    //活动页
    public static final String PAGE_ACTIVITY="page_activity"
            ;    //小米圈
    /**
     * The value is "community", which also differs from the constant's name.
     */
    public static final String MI_CIRCLE="community";

    //配送地址
    public static final String ADDRESS="address";
    //支付成功
    public static final String PAY_SUCCESS="pay_success";
    //个人信息
    public static final String PERSONAL_INFORMATION="personal_information";
    //购物车
    public static final String CART="cart";
    /**
     * These two have no comment of their own; their values match the lowercase constant names.
     */
    public static final String PRODUCT="product";
    public static final String PAY_ORDER="pay_order";
    //我的订单 页面
    public static final String ORDER_LIST="order_list";
    /*
    *订单详情
    * */
    public static final String ORDER_DETAIL="order_detail";
    /*
     * 去结算
     * */
    public static final String CHECKOUT="checkout";
}
