package com.xiaomi.jr.feature.weixin;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.xiaomi.jr.common.AccountEnvironment;
import com.xiaomi.jr.common.utils.AppUtils;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.weixin.WeiXinController;

public class WeiXinManager {

    /**
     * Open WeiXin mini-program
     *
     * @param context         context
     * @param userName        mini-program user name
     * @param path            mini-program page path
     * @param miniProgramType mini-program type; only used in staging, otherwise 0 is always sent
     */
    public static void openMiniProgram(Context context, String userName, String path, int miniProgramType) {
        // Without WeiXin installed, no request is built; the user gets an install hint toast
        // instead.
        if (!AppUtils.isAppInstalled(context, "com.tencent.mm")) {
            Utils.showToast(context, R.string.install_weixin_frist_hint);
            return;
        }
        IWXAPI wxapi = WeiXinController.getWXAPI(context);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // Reassigning the parameter affects only this request: outside staging it always carries
        // type 0, whatever the caller passed.
        if (!AccountEnvironment.STAGING) {
            miniProgramType = 0;
        }
        req.miniprogramType = miniProgramType;
        wxapi.sendReq(req);
    }

}
