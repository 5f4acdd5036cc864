/*
 * Keys under which GlobalSettingManager stores settings, plus one display ratio. Changing a key
 * string leaves values stored under the old key unread.
 */
package com.xiaomi.youpin.common.constant;

public class GlobalSettingConst {

    // 启动检查权限
    public static final String START_PERMS_NEED_SHOW = "show_start_perms";

    // CTA
    public static final String CTA_CONFIRMED = "cta_confirmed";

    // 定位权限申请时间
    public static final String LOCATION_PERM_SHOW_TIME = "show_time_location_perm";

    // 平板显示比例
    public static final float LARGE_SCREEN_DISPLAY_RATIO = 0.66f;

    // app升级--引导内容
    public static final String UPGRADE_GUIDE_SHOWN = "upgrade_guide_shown_200303";

    // 升级--兴趣内容
    public static final String UPGRADE_INTEREST_SHOWN = "upgrade_interest_shown_200310";

}
