package com.xiaomi.shop2.entity;

import com.xiaomi.shop.activity.SplashUtil;
import com.xiaomi.shop2.homepage.entity.AdInfo;
import com.xiaomi.shop2.homepage.entity.MainTabConfigInfo;

/**
 * The older answer of v1/app/start, as activity.StartInfoManager reads it: its splash is the one
 * activity.SplashUtil keeps (start/end window, image, skip image, gif), not StartInfoNew's.
 */
public class StartInfo {
    public AdInfo adInfo;
    public SplashUtil.SplashInfo splash;
    public boolean token_expire;
    public String api_version;
    public int api_timeoutms; // 接口超时时间
    public String motto;
    public MainTabConfigInfo tabCfg;
}
