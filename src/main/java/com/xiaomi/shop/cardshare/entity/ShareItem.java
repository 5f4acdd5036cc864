/*
 * Plain data for one share entry, covering text, image, QR image, URL and paths. The constructors
 * fill three or four fields and leave the rest null.
 */
package com.xiaomi.shop.cardshare.entity;

public class ShareItem {
    public String title;

    public String content;

    public String img_url;

    public String qrcode_img;
    public String share_url;

    public String mini_path;
    public String path;

    public ShareItem() {

    }

    public ShareItem(String title, String content, String img_url) {
        this.title = title;
        this.content = content;
        this.img_url = img_url;
    }

    public ShareItem(String title, String content, String img_url, String mini_path) {
        this.title = title;
        this.content = content;
        this.img_url = img_url;
        this.mini_path = mini_path;
    }
}
