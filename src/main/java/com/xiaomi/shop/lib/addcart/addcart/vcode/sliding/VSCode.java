/*
 * Response model for the captcha request: three image URLs, the tile order, the piece's top offset
 * and the hash.
 */
package com.xiaomi.shop.lib.addcart.addcart.vcode.sliding;

public class VSCode {
    public CaptchaData captcha_data;

    public static class CaptchaData {
        public Integer[] pos;
        public int height;
        public String hash;
        public String img0;
        public String img1;
        public String img2;

    }
}
