package com.xiaomi.youpin.share.config;

import android.app.Dialog;
import android.content.Context;

/**
 * Hooks supplied by the host app for tracking, opening URLs, setClipper and loading dialogs.
 * WechatShareUtil uses isDev when building mini-program shares.
 */
public interface ShareDependency {

    String getCurrentPage();

    String getTouchSpm();

    void addViewEndRecord();

    void addViewRecord(String pageId, String scm, String spm, int position);

    void addTouchRecord(String scm, String spm, String extra);

    void openUrl(String url);

    /**
     * true makes mini-program shares use type 1 (test); false uses type 0 (release).
     */
    boolean isDev();

    //浮层-浮块-曝光
    void addVisibleRecord(String windowType, String windowName,
                          String spmId, String parameter);

    void addTouchRecordWithPage(String windowType, String windowName,
                                String pageId, String spmId);

    /**
     * 浮层-埋点
     * @param windowType  弹层 spm设置('xpanel')   气泡 spm设置('bubble') 双金刚弹窗 spm设置('super_diamond')
     * @param windowName  弹层名称 xpanel_XXX/bubble_XXX  xpanel|bubble|super_diamond
     * @param pageId    窗口页面
     * @param spmId     统计的spmid
     * @param parameter
     */
    void addTouchRecordWithPage(String windowType, String windowName,
                                String pageId, String spmId,
                                String parameter);


    /**
     * Takes the string as given.
     */
    void setClipper(String str);

    /**
     * 加载框
     *
     * @param context
     * @param message
     */
    Dialog showDialog(Context context, String message);
}
