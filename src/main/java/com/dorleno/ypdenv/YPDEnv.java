/*
 * Lazily created singleton reporting module names; RN and Weex get the same name string.
 */
package com.dorleno.ypdenv;

/**
 * 环境信息组件：RN 与 Weex 的模块名
 */
public class YPDEnv {
    private static final String ypdEnvModule = "YPDEnvModule";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile YPDEnv ypdEnv;

    private YPDEnv() {
    }

    public static YPDEnv getInstance() {
        if (ypdEnv == null) {
            synchronized (YPDEnv.class) {
                if (ypdEnv == null) {
                    ypdEnv = new YPDEnv();
                }
            }
        }
        return ypdEnv;
    }

    public String getRNModuleName() {
        return ypdEnvModule;
    }

    public String getWXModuleName() {
        return ypdEnvModule;
    }
}
