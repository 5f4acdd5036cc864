/*
 * Defines the fixed strings the stats code uses: app-wide values such as the cache directory, app
 * and platform names, and the key names for each kind of record. The nested classes group keys for
 * user agent, page view, touch, visible, error, crash and stored preferences.
 */
package com.xiaomi.mobilestats.common;

/**
 * BPM常量定义
 */
public class StatsConstants {

    public static final String TAG = "MobileStats";

    public static final String DEFAULT_CACHE_DIR = "StatCache";
    public static final String APP_NAME = "MiShop";
    /**
     * Holds the value "Android"; UserAgentKey.OS_NAME is the key string os_name, which is a
     * different string.
     */
    public static final String OS_NAME = "Android";
    public static final String SPM_REF = "spmRef";
    public static final String SCM_REF = "scmRef";
    public static final String SPM_PLATFORM = "MiShop_A";

    /**
     * These plugin keys are in camelCase, unlike the snake_case plugin_id and plugin_version in
     * UserAgentKey.
     */
    public static final String BPM_PLUGIN_ID = "pluginId";
    public static final String BPM_PLUGIN_VERSION = "pluginVersion";

    /**
     * Keys for the user-agent fields: device, app, plugin, vendor and channel data.
     */
    public static class UserAgentKey {
        //手机、设备信息
        public static final String OS_NAME = "os_name";
        public static final String OS_VERSION = "os_version";
        public static final String DEVICE_NAME = "device_name";

        //app信息
        public static final String APP_NAME = "app_name";
        public static final String APP_VERSION = "app_version";
        public static final String PACKAGE_NAME = "package_name";

        //其他
        public static final String DEVICE_ID = "device_id";
        public static final String NETWORK = "network";

        //插件信息
        public static final String PLUGIN_ID = "plugin_id";
        public static final String PLUGIN_VERSION = "plugin_version";
        public static final String LOG_VERSION_APP = "log_version_app";

        //厂商与渠道信息
        public static final String VENDOR_NAME = "vendor_name";
        public static final String VENDOR_VERSION = "vendor_version";

        public static final String APP_LV_1_CHANNEL = "app_lv1_channel";
        public static final String APP_LV_2_CHANNEL = "app_lv2_channel";
        public static final String APP_LV_3_CHANNEL = "app_lv3_channel";

        public static final String UA = "ua";
    }


    /**
     * Keys that describe a page view by page id, start, end and duration.
     */
    public static class ViewParamsKey {
        public static final String PAGE_ID = "page_id";
        public static final String START_MILLS = "start_mills";
        public static final String END_MILLS = "end_mills";
        public static final String DURATION = "duration";
    }

    /**
     * Touch and visible records share the block_name and position_name key strings; visible
     * records also add label.
     */
    public static class TouchParamsKey {
        public static final String BLOCK_NAME = "block_name";
        public static final String POSITION_NAME = "position_name";
    }

    public static class VisibleParamsKey {
        public static final String BLOCK_NAME = "block_name";
        public static final String POSITION_NAME = "position_name";
        public static final String LABEL = "label";
    }

    /**
     * Keys for an error record: the activity and url where the error occurred, plus the exception
     * and its detail.
     */
    public static class ErrorParamsKey {
        public static final String ACTIVITY = "activity";
        public static final String URL = "url";
        public static final String EXCEPTION = "exception";
        public static final String EXCEPTION_DETAIL = "exception_detail";
    }

    /**
     * Keys for a crash record, covering memory class values, plugin info and the throwable; the
     * key string for LOGCAT is log.
     */
    public static class CrashParamsKey {
        public static final String MEMORY_CLASS = "memory_class";
        public static final String LARGE_MEMORY_CLASS = "large_memory_class";
        public static final String PLUGIN_INFO = "plugin_info";
        public static final String LOGCAT = "log";
        public static final String CRASH_MD5 = "crash_md5";
        public static final String CRASH_NUM = "crash_num";
        public static final String THROWABLE = "throwable";
    }

    /**
     * Preference keys that SPUtil writes for the stats user id, session and user agent.
     */
    public static class SP {
        public static final String SPM_STAT_USER_ID = "spm_stat_user_id";
        public static final String SPM_STAT_SESSION = "spm_stat_session";
        public static final String SPM_STAT_UA = "spm_stat_ua";
    }
}
