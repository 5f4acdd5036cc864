/*
 * Weex module that gives JS the inner version string. On the UI thread it lazily builds one
 * InnerVersionMessage with an empty error and result, writes the version into that result on every
 * call, and passes the same object to the callback. A null callback does nothing.
 */
package com.dorleno.ypdviewpage.duplo.weex;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.dorleno.ypdcard.data.pojo.InnerVersionMessage;
import com.dorleno.ypdcard.data.pojo.Message;

public class YPDViewPagerModuleWX extends WXModule {

    private InnerVersionMessage innerVersionMessage;

    @JSMethod(uiThread = true)
    public void getInnerVersion(JSCallback callback) {
        if (callback != null){
            if (innerVersionMessage == null){
                innerVersionMessage = new InnerVersionMessage();
                innerVersionMessage.setError(new Message.Error());
                innerVersionMessage.setResult(new InnerVersionMessage.Result());
            }
            innerVersionMessage.getResult().setInnerVersion("20240723");
            callback.invoke(innerVersionMessage);
        }
    }
}
