/*
 * Plain public fields for share settings: links, a title and description, four share card strings
 * and an invite title.
 */
package com.xiaomi.view.type.model;

public class ShareCfg {
    public String share_cx_link;
    public String share_link;
    public String share_title;
    public String share_desc;
    public String share_card_web;
    public String share_card_moments;
    public String share_card_weibo;
    public String share_card_cx;
    public String invite_title;
}
