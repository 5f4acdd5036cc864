/*
 * Data model for a shared card: a link and a code string, plus a QR image URL whose width, height,
 * left and top come in QRConfig.
 */
package com.xiaomi.shop.cardshare.mode;

public class ShareCardInfo {
    //分享卡片的id对应的链接
    public String short_url;

    //小程序码
    public String wx_acode;

    public QRInfo share_info;

    public static class QRInfo {
        //展示在分享卡的二维码链接
        public String image_url;

        //生成的二维码的配置
        public QRConfig qr_config;
    }

    public static class QRConfig {
        public int width;
        public int height;
        public int left;
        public int top;
    }
}
