/*
 * A root URI handler that adds nothing to DefaultRootUriHandler; it only passes the context on.
 */
package com.xiaomi.youpin.component.router;

import android.content.Context;

import com.sankuai.waimai.router.common.DefaultRootUriHandler;

/**
 * 有品路由的根处理器：按注解注册的路径打开页面
 */
public class YPUriHandler extends DefaultRootUriHandler {

    public YPUriHandler(Context context) {
        super(context);
    }
}
