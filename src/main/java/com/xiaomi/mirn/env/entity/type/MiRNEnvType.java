package com.xiaomi.mirn.env.entity.type;

/**
 * 环境类型
 */
public @interface MiRNEnvType {

    //预览环境
    String PREVIEW = "preview";

    //灰度环境
    String STAGING = "staging";

    //生产环境
    String PRODUCTION = "production";

}
