/*
 * Weex module that returns the card library's inner version to JS through a callback. It reuses
 * one lazily built InnerVersionMessage and passes the whole object to the callback.
 */
package com.dorleno.ypdcard.duplo.weex;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.dorleno.ypdcard.data.pojo.InnerVersionMessage;
import com.dorleno.ypdcard.data.pojo.Message;

/**
 * 卡片组件weex UI模块
 */
public class YPDCardViewUIModuleWX extends WXModule {

    private InnerVersionMessage innerVersionMessage;

    @JSMethod(uiThread = true)
    public void getInnerVersion(JSCallback callback) {
        if (callback != null) {
            if (innerVersionMessage == null) {
                innerVersionMessage = new InnerVersionMessage();
                innerVersionMessage.setError(new Message.Error());
                innerVersionMessage.setResult(new InnerVersionMessage.Result());
            }
            // Hard-coded and rewritten on every call; it must match the strings in the React
            // Native module and the Weex component.
            innerVersionMessage.getResult().setInnerVersion("20240723");
            callback.invoke(innerVersionMessage);
        }
    }
}
