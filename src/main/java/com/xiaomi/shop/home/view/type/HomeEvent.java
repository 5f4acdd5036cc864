/*
 * Holds the event code constant for refreshing home data; instances carry no state.
 */
package com.xiaomi.shop.home.view.type;

public class HomeEvent {

    public static final int EVENT_UPDATE_HOME_DATA = 0;// 更新首页数据

    public HomeEvent(){
    }
}
