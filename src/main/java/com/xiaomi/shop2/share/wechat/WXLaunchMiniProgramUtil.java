/*
 * Builds a WeChat mini program launch request with a fixed user name and sends it through the
 * app's shared WeChat API.
 */
package com.xiaomi.shop2.share.wechat;

import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.xiaomi.shop2.ShopApp;

public class WXLaunchMiniProgramUtil {
    public static void lauchMiniProgram(String path, String extData,  int miniprogramType){
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_USERNAME";
        // A null or empty path or extData becomes an empty string, so neither field is sent as
        // null.
        req.path = TextUtils.isEmpty(path) ? "" : path;
        req.extData = TextUtils.isEmpty(extData) ? "" : extData;
        // Only types 0, 1 and 2 are kept; any other value falls back to 0, so 5 becomes 0 while 2
        // stays 2.
        if (miniprogramType == 0 || miniprogramType == 1 || miniprogramType == 2){
            req.miniprogramType = miniprogramType;
        }else {
            req.miniprogramType = 0;
        }
        ShopApp.getInstanceWXAPI().sendReq(req);
    }
}
