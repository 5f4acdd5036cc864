package com.dorleno.ypdalert.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>
 * 模板类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface YPDAlertTemplateType {
    /**
     * 升级
     */
    String TEMPLATE_UPGRADE = "upgrade";
    /**
     * 费用
     */
    String TEMPLATE_FEE = "fee";
    /**
     * 地址
     */
    String TEMPLATE_ADDRESS = "address";
}
