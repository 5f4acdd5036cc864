/*
 * NewShareView calls the first five methods, one for each panel item, from that item's click.
 */
package com.xiaomi.youpin.share.ui;

/**
 * 分享面板各入口的点击
 */
public interface OnShareItemClickListener {

    void onClickWechat();

    void onClickWechatCircle();

    void onClickSinaWeibo();

    void onClickPoster();

    void onClickCopyUrl();

    void onClickSave();
}
