/*
 * Plain mutable holder for one share's content: each field has a getter and setter, and nothing is
 * checked or copied, so null or empty values pass through as given. In this document
 * ShareNormalHelper reads the url when copying the link and reads the page name and spmB for touch
 * records, and the whole object goes to the ShareManager share calls. Holders share the one
 * instance by reference, so a later setter call changes what every holder sees.
 */
package com.xiaomi.youpin.share;

import android.graphics.Bitmap;

/**
 * 一次分享的内容：链接、标题、描述、缩略图，以及微信/朋友圈的分享方式（"pic" 为图片，其余为网页）
 */
public class ShareObject {
    private String url;
    private String title;
    private String content;
    private String pic;
    /**
     * Stored by reference; this object neither copies nor recycles the bitmap, so whoever supplies
     * it decides its lifetime.
     */
    private Bitmap bitmap;
    private String wxType;
    private String pyqType;
    private String goodses;
    /**
     * pageName and spmB are passed unchanged as the page and spmB of the touch record that
     * ShareNormalHelper sends for each channel click.
     */
    private String pageName;
    private String spmB;
    private String windowTitle;
    private String rnFissileShareUrl;
    private String rnFissileShareText;
    /**
     * A plain boolean field, so it reads false until setShowPoster is called.
     */
    private boolean showPoster;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getWxType() {
        return wxType;
    }

    public void setWxType(String wxType) {
        this.wxType = wxType;
    }

    public String getPyqType() {
        return pyqType;
    }

    public void setPyqType(String pyqType) {
        this.pyqType = pyqType;
    }

    public String getGoodses() {
        return goodses;
    }

    public void setGoodses(String goodses) {
        this.goodses = goodses;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getSpmB() {
        return spmB;
    }

    public void setSpmB(String spmB) {
        this.spmB = spmB;
    }

    public String getWindowTitle() {
        return windowTitle;
    }

    public void setWindowTitle(String windowTitle) {
        this.windowTitle = windowTitle;
    }

    public String getRnFissileShareUrl() {
        return rnFissileShareUrl;
    }

    public void setRnFissileShareUrl(String rnFissileShareUrl) {
        this.rnFissileShareUrl = rnFissileShareUrl;
    }

    public String getRnFissileShareText() {
        return rnFissileShareText;
    }

    public void setRnFissileShareText(String rnFissileShareText) {
        this.rnFissileShareText = rnFissileShareText;
    }

    public boolean isShowPoster() {
        return showPoster;
    }

    public void setShowPoster(boolean showPoster) {
        this.showPoster = showPoster;
    }
}
