package com.xiaomi.youpin.common.base

/*
* UI状态
 */
enum class UIState {
    /**
     * request posts only LOADING and FAILED.
     */
    LOADING, //加载中
    SUCCESS, //成功
    EMPTY,   //无数据
    FAILED,  //失败
}
