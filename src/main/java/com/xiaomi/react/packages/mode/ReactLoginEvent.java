package com.xiaomi.react.packages.mode;

/**
 * 登录相关event事件
 */

public class ReactLoginEvent {
}
