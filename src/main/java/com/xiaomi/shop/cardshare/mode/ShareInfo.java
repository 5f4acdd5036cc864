package com.xiaomi.shop.cardshare.mode;

/**
 * What an activity share card shows: the share texts and image, the mini-program link, the QR
 * code and how many shares earn a lottery draw.
 */
public class ShareInfo {
    public String logcode;
    public String share_title;
    public String share_desc;
    public String share_content;
    public String share_img;
    public String share_link;
    public String share_xcx_title;
    public String share_xcx_img;
    public String share_xcx_link;
    public String qrcode_title;
    public String qrcode_img;
    public int share_lottery_num;
}
