package com.xiaomi.jr.web.utils;

/**
 * Keys used by the web layer to look up per-page options. The last three keys are package-private,
 * so only code in this package can reference them.
 */
public class WebConstants {

    /**
     * The constant's name and its key string differ. Lookups match on the string, so changing the
     * value changes which option is read.
     */
    public static final String KEY_HIDE_NAVBAR = "_offsetTransparentNavBar";

    /**
     * Key Boolean.
     * 是否显示标题
     */
    public static final String KEY_TITLE = "_title";

    /**
     * Key Boolean.
     * 全屏模式
     */
    public static final String KEY_FULLSCREEN = "_transparentNaviBar";

    /**
     * Key Boolean.
     * 是否黑色背景
     */
    public static final String KEY_DARK_BACKGROUND = "_darkBg";

    /**
     * Key Boolean.
     * 新页面
     */
    public static final String KEY_NEW = "_new";

    /**
     * Key Boolean.
     * 新子账号页面
     */
    public static final String KEY_SUB_NEW = "_subNew";

    /**
     * Key Boolean.
     * 新子账号全部清除
     */
    public static final String KEY_CLEAR_SUB_NEW = "_clearSubNew";

    /**
     * Key Boolean.
     * 是否显示关闭按钮
     */
    public static final String KEY_SHOW_CLOSE = "_showClose";

    /**
     * Key Boolean.
     * 是否延迟创建WebView
     */
    public static final String KEY_DELAY_CREATE_VIEW = "delay_create_view";

    /**
     * Key Boolean
     * 下载完成后关闭当前页面
     */
    public static final String KEY_CLOSE_PAGE_AFTER_DOWNLOAD = "_closePageAfterDownload";


    /**
     * Key Boolean
     * 禁止设置标题
     */
    public static final String KEY_SET_TITLE_DISABLED = "set_title_disabled";

    /**
     * Key Boolean
     * webview禁用暗夜模式
     */
    public static final String KEY_NO_DARK_MODE = "_noDarkMode";

    /**
     * 屏蔽所有公共参数
     */
    static final String KEY_SHIELD = "_shield";

    /**
     * WebView 缩放能力  true || false
     */
    static final String KEY_ZOOM_SUPPORTED = "zoomSupported";

    /**
     * external browser 外部浏览器打开当前链接
     */
    static final String KEY_EXTERNAL = "_external";

}
