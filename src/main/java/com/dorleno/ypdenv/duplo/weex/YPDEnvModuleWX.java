/*
 * Weex module giving JS synchronous getters for fixed version and timestamp strings, run off the
 * UI thread.
 */
package com.dorleno.ypdenv.duplo.weex;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class YPDEnvModuleWX extends WXModule {

    @JSMethod(uiThread = false)
    public String getVersion() {
        return "0.26.0";
    }

    @JSMethod(uiThread = false)
    public String getTimestamp() {
        return "20240723";
    }

}
