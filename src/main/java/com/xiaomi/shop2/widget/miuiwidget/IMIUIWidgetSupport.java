/*
 * Contract that an implementation fulfils so shared code can query and drive home-screen widgets.
 * It checks support, validates widget ids, opens the add-widget menu, reports install state (0
 * absent, 1 added) and refreshes widget content.
 */
package com.xiaomi.shop2.widget.miuiwidget;

import android.appwidget.AppWidgetManager;

public interface IMIUIWidgetSupport {
    //1.是否支持miui小部件
    boolean isMiuiWidgetSupported();
    //2.获取是否支持跳转添加小部件的页面
    boolean isMiuiWidgetDetailPageSupported();
    //3.根据widgetId跳转添加miuiwidget到手机界面
    boolean openWidgetMenu(String widgetId);
    //4.打开添加miuiwidget的菜单
    boolean openWidgetMenu();
    //5.小部件是否已添加,0是未添加,1是已添加
    int hasWidgetInstalled();
    //6.根据widgetId查询小部件是否已添加,0是未添加,1是已添加
    int hasWidgetInstalled(String widgetId);
    //7.widgetId是否合法
    boolean isWidgetIdAvailable(String widgetId);
    //8.更新小部件内容
    void updateWidget();
    void updateWidgetByName();
    //9.根据id更新小部件
    void updateWidgetByIds(int id, AppWidgetManager appWidgetManager);
    //10.打开某一AppMaml页面
    void startAppMaMlPage(String cn_notice);
}
