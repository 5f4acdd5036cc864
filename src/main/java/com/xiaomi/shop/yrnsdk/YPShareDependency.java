/*
 * Answers the share SDK's host hooks through the plugin host API: opening links, dev mode and both
 * kinds of analytics records go to XmPluginHostApi, and copied text goes to the system clipboard
 * through the host's context. Current page and touch spm are reported as empty strings.
 */
package com.xiaomi.shop.yrnsdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.share.config.ShareDependencyDefaultImpl;

/**
 * 分享 SDK 的宿主依赖：打开链接、开发模式、剪贴板和埋点走插件宿主 api
 */
public class YPShareDependency extends ShareDependencyDefaultImpl {

    @Override
    public String getCurrentPage() {
        return "";
    }

    @Override
    public String getTouchSpm() {
        return "";
    }

    @Override
    public void openUrl(String url) {
        XmPluginHostApi.instance().openUrl(url);
    }

    @Override
    public boolean isDev() {
        return XmPluginHostApi.instance().isDevMode();
    }

    @Override
    public void addVisibleRecord(String windowType, String windowName, String spmId, String parameter) {
        // The window type and name are joined with an underscore, e.g. "dialog" and "share" give
        // "dialog_share", and the spm id is passed first.
        XmPluginHostApi.instance().addVisibleRecord(spmId, windowType + "_" + windowName, parameter);
    }

    @Override
    public void addTouchRecordWithPage(String windowType, String windowName, String pageId, String spmId) {
        // Forwards to the five-argument form with an empty parameter.
        addTouchRecordWithPage(windowType, windowName, pageId, spmId, "");
    }

    @Override
    public void addTouchRecordWithPage(String windowType, String windowName, String pageId, String spmId, String parameter) {
        // The record name is pageId.windowType_windowName, e.g. "home.dialog_share".
        XmPluginHostApi.instance().addTouchRecord(spmId, pageId + "." + windowType + "_" + windowName, parameter);
    }

    @Override
    public void setClipper(String text) {
        ClipboardManager clipboard = (ClipboardManager) XmPluginHostApi.instance().context()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService can return null; copying is then skipped without notice, and "share" is
        // only the clip's label.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("share", text));
        }
    }
}
