package com.xiaomi.youpin.youpin_common.lifecycle;

import android.app.Activity;

import com.xiaomi.youpin.common.util.Utils;

/**
 * 应用前台 Activity 的查询入口；栈由 Utils 记录（BaseCommonHelper.initCommon 注册）
 */
public class AppLifecycleManager {

    private static final AppLifecycleManager sInstance = new AppLifecycleManager();

    private AppLifecycleManager() {
    }

    public static AppLifecycleManager getInstance() {
        return sInstance;
    }

    public Activity getCurrentActivity() {
        return Utils.getTopActivity();
    }
}
