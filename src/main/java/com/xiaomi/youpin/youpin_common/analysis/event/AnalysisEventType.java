package com.xiaomi.youpin.youpin_common.analysis.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 数据埋点的事件类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AnalysisEventType {

    /**
     * 安装
     */
    String INSTALL = "INSTALL";

    /**
     * 唤醒
     */
    String WAKEUP = "WAKEUP";

    /**
     * 外链信息
     */
    String INFO = "INFO";

    /**
     * 打开页面(一个activity是一个page)
     */
    String VIEW = "VIEW";

    /**
     * 关闭页面
     */
    String VIEW_END = "VIEWEND";

    /**
     * 模块曝光
     */
    String VISIBLE = "VISIBLE";

    /**
     * 点击
     */
    String TOUCH = "TOUCH";

    /**
     * 添加购物车
     */
    String ADD_CART = "ADDCART";

    /**
     * 支付失败
     */
    String PAY_FAIL = "PAYFAIL";

    /**
     * 支付成功
     */
    String PAY_SUCCESS = "PAYSUCCESS";

}
