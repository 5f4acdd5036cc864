/*
 * Singleton created on first use that keeps the application Context and starts the pay manager
 * when init is called.
 */
package com.dorleno.ypdbase;

import android.content.Context;

import com.dorleno.ypdpay.YPDPayManager;

/**
 * duplo 组件库入口：宿主启动时调用 init，保存应用 Context 并初始化支付通道
 */
public class YPDuplo {

    private static volatile YPDuplo duplo;
    private Context mContext;

    private YPDuplo() {
    }

    /**
     * Double-checked locking on the volatile field makes one instance even when several threads
     * call at once.
     */
    public static YPDuplo getInstance() {
        if (duplo == null) {
            synchronized (YPDuplo.class) {
                if (duplo == null) {
                    duplo = new YPDuplo();
                }
            }
        }
        return duplo;
    }

    public void init(Context context) {
        // Keeps the application context, not the one passed in, so an Activity isn't held; null
        // stays null.
        mContext = context == null ? null : context.getApplicationContext();
        YPDPayManager.getInstance().initial();
    }

    public Context getContext() {
        return mContext;
    }
}
