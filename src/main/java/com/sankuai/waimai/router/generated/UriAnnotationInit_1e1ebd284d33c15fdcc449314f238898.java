/*
 * Registers two URI paths with the router's annotation handler, each mapped to an activity class
 * name, with empty scheme and host and false as the final flag.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_1e1ebd284d33c15fdcc449314f238898 implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "yp-imagebrowser", "com.xiaomi.yp_pic_pick.gallery.GalleryActivity", false);
        handler.register("", "", "yp_media_browser", "com.xiaomi.yp_pic_pick.VideoPlayActivity", false);
    }
}
