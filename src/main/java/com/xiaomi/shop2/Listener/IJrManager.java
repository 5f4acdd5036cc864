package com.xiaomi.shop2.Listener;

import android.app.Activity;
import android.content.Context;

/**
 * 进入金融理财，金融理财一些回调
 */
public interface IJrManager {
    /**
     * 打开mijr
     * @param activity
     * @param json
     */
    void openJrSdk(Activity activity, String json);

    /**
     * 打开mijr
     * @param activity
     * @param json
     * @param ori
     */
    void openJrSdk(Activity activity, String json, String ori);

    /**
     * 通知MIjr登录的结果
     * @param context
     * @param success
     */
    void notifyLoginResult(Context context, int success);

    /**
     * 通知MIjr退出登录的结果
     * @param context
     */
    void notifyLogoutResult(Context context);
}
