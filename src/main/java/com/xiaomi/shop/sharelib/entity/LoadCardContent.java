/*
 * Share content that carries only a ready-made card view. Every text getter returns an empty
 * string, the share way is 0, and the music and mini-program getters return null, so
 * getLoadCardView is the one overridden getter with data.
 */
package com.xiaomi.shop.sharelib.entity;

import android.view.View;

import com.xiaomi.shop.shareapi.entity.ShareContent;

public class LoadCardContent extends ShareContent {
    private View mLoadView;

    public LoadCardContent(View loadCard) {
        mLoadView = loadCard;
    }

    @Override
    public View getLoadCardView() {
        return mLoadView;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getContent() {
        return "";
    }

    @Override
    public String getURL() {
        return "";
    }

    @Override
    public String getImageUrl() {
        return "";
    }

    @Override
    public int getShareWay() {
        return 0;
    }

    @Override
    public String getMusicUrl() {
        return null;
    }

    @Override
    public String getMiniProgramUserName() {
        return null;
    }

    @Override
    public String getMiniProgramPath() {
        return null;
    }
}
