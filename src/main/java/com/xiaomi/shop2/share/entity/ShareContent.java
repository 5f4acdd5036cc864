/*
 * Abstract payload handed to every executor: a share-way code plus text, title, link, image and
 * music fields.
 */
package com.xiaomi.shop2.share.entity;

public abstract class ShareContent {
    public abstract int getShareWay();
    public abstract String getContent();
    public abstract String getTitle();
    public abstract String getURL();
    public abstract String getImageUrl();
    public abstract String getMusicUrl();
}
