/*
 * Lists the action buttons of a service order. Each constant pairs a type code string with a
 * Chinese display label. The code is not always the constant's name, so matching against incoming
 * codes should use getType.
 */
package com.xiaomi.react.packages.modules.map;

public enum ButtonStatusEnum {
    ONLINE_SERVICE("ONLINE_SERVICE", "在线客服"),
    CALL_ENGINEER("CALL_ENGINEER", "致电工程师"),
    MAKE_REMINDER("MAKE_REMINDER", "催一下"),
    CANCEL_SERVICE("CANCEL_SERVICE", "取消申请"),
    /**
     * The type code here is CHANGE_HOPE_VISIT_TIME, not CHANGE_TIME, so name() and getType()
     * differ for this constant and the next one.
     */
    CHANGE_TIME("CHANGE_HOPE_VISIT_TIME", "修改期望时间"),
    CHANGE_ADDRESS("CHANGE_VISIT_ADDRESS", "修改上门地址"),
    EVALUATE_SERVICE("EVALUATE_SERVICE", "评价服务"),
    NAVIGATION_ROUTE("NAVIGATION_ROUTE", "路线导航"),
    CONNECTION_ORG("CONNECTION_ORG", "联系门店"),
    CUSTOMER_POST_INFO("CUSTOMER_POST_INFO", "自助邮寄"),
    VISIT_PICK_UP("VISIT_PICK_UP", "上门取件"),
    PAYMENT_DEPRECATED("PAYMENT_DEPRECATED", "去支付"),
    TRACE_DIALOG("TRACE_DIALOG", "服务单记录"),
    TIP_CUSTOMER_SERVICE("TIP_CUSTOMER_SERVICE", "条幅联系客服");

    private String desc;
    private String type;

    public String getDesc() {
        return desc;
    }

    public String getType() {
        return type;
    }

    ButtonStatusEnum(String type, String desc) {
        this.type = type;
        this.desc = desc;
    }
}
