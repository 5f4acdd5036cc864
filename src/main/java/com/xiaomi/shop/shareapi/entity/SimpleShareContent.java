/*
 * Supplies defaults for every ShareContent getter: empty strings for all text and URL fields, zero
 * for the share way and the mini-program type, and no card view. Subclasses override only the
 * values their kind of share uses.
 */
package com.xiaomi.shop.shareapi.entity;

import android.view.View;

public class SimpleShareContent extends ShareContent {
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
    public String getMusicUrl() {
        return "";
    }

    @Override
    public String getImageUrl() {
        return "";
    }

    @Override
    public String getMiniProgramUserName() {
        return "";
    }

    @Override
    public String getMiniProgramPath() {
        return "";
    }

    @Override
    public int getMiniProgramType() {
        return 0;
    }

    @Override
    public int getShareWay() {
        return 0;
    }
    @Override
    public View getLoadCardView() {
        return null;
    }
}
