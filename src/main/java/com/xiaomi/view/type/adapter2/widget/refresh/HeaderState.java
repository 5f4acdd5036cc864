package com.xiaomi.view.type.adapter2.widget.refresh;

/**
 * 首页下拉刷新状态
 */
public enum HeaderState {
    /**
     * Each value names one pull phase; its own note gives the meaning.
     */
    NORMAL,//静止状态
    AUTO_SCROLL,//非拖动
    HEADER_PULLING,//下拉中
    HEADER_CLOSING,//子item自动回弹
    HEADER_PULLING_OVER,//Header下拉松开
    HEADER_REFRESHING,//刷新
    SECOND_FLOOR_PULLING_OVER,//二楼打开状态(即刷新完成时)
    SECOND_FLOOR_SHOW//二楼完全展开
}
