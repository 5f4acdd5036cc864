/*
 * Holds share content in public fields and exposes it through the SimpleShareContent getters, with
 * getShareInfo building the fixed red packet share.
 */
package com.xiaomi.shop.redpacket;

import android.content.Context;

import com.xiaomi.shop.shareapi.entity.SimpleShareContent;

public class Share extends SimpleShareContent {

    private static final String download_url = "http://download.example/m/appdownload/?mfull_ad&enter=1";
    public int type;
    public String content;
    public String image;
    public String link;
    public String title;

    /**
     * Builds the share from string resources. The content resource is formatted with the download
     * link, which also becomes the share link, and the image points at a bundled asset.
     */
    public static Share getShareInfo(Context context){
        Share shareInfo = new Share();
        shareInfo.type = 3;
        shareInfo.content = String.format(context.getString(R.string.red_gift_share_content), download_url);
        shareInfo.link = download_url;
        shareInfo.title = context.getString(R.string.red_gift_share_title);
        shareInfo.image = "file://android_asset/image/red_packet_share_image.jpg";
        return shareInfo;
    }

    /**
     * The getters return the fields as set, so a Share built with new has null texts and type 0.
     */
    @Override
    public int getShareWay() {
        return type;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getURL() {
        return link;
    }

    @Override
    public String getImageUrl() {
        return image;
    }

    /**
     * Mini program and music data are never supplied, so these getters always return null.
     */
    @Override
    public String getMiniProgramPath() {
        return null;
    }

    @Override
    public String getMiniProgramUserName() {
        return null;
    }

    @Override
    public String getMusicUrl() {
        return null;
    }
}
