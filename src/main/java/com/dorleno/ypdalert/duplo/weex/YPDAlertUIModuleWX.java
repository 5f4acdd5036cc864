/*
 * Weex counterpart of the React Native alert bridge. It follows the same build, then show, then
 * dismiss flow through the YPDAlert singleton. Differences from that bridge: height is scaled from
 * Weex viewport units, events go out as global event callbacks on the Weex instance, and the build
 * callback gets a plain map. The uiThread flag has Weex run each method on the UI thread, so no
 * manual posting is needed.
 */
package com.dorleno.ypdalert.duplo.weex;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXViewUtils;
import com.dorleno.ypdalert.YPDAlert;
import com.dorleno.ypdalert.listener.OnYPDAlertJSListener;
import com.dorleno.ypdalert.manager.YPDAlertConvert;
import com.dorleno.ypdalert.pojo.YPDAlertCallbackData;
import com.dorleno.ypdalert.pojo.YPDAlertData;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * description alert module
 */

public class YPDAlertUIModuleWX extends WXModule {

    /**
     * 生成alert对象
     *
     * @param params   Alert 数据
     * @param callback 回调
     */
    @JSMethod(uiThread = true)
    public void build(Map<String, Object> params, JSCallback callback) {
        boolean isEmpty = true;
        String dialogId = "-1";
        // The Weex instance supplies the dialog's context. Without it, build reports isEmpty true
        // and id "-1" even when params are given.
        if (params != null && mWXSDKInstance != null) {
            final YPDAlertData data = YPDAlertConvert.convertMap2Data(processMap(params));
            if (data != null) {
                isEmpty = false;
                YPDAlertConvert.setDataListener(data, new OnYPDAlertJSListener() {
                    @Override
                    public void onClick(YPDAlertCallbackData callbackData) {
                        sendAlertEvent(data.getId(), "onClick", callbackData == null ? null : callbackData.toMap());
                    }

                    @Override
                    public void onDismiss() {
                        sendAlertEvent(data.getId(), "onDismiss", null);
                    }
                });
                // As with the React Native bridge, events use data.getId() while the caller
                // receives the id returned here.
                dialogId = YPDAlert.getInstance().createDialog(mWXSDKInstance.getContext(), data);
            }
        }
        if (callback != null) {
            callback.invoke(YPDAlertConvert.getCallbackData(isEmpty, dialogId));
        }
    }

    /**
     * 某个alert对象调用流程2
     *
     * @param dialogId alert对象的标识Id
     */
    @JSMethod(uiThread = true)
    public void show(String dialogId) {
        YPDAlert.getInstance().show(dialogId);
    }

    /**
     * 某个alert对象调用流程3
     *
     * @param dialogId alert对象的标识Id
     */
    @JSMethod(uiThread = true)
    public void dismiss(String dialogId) {
        YPDAlert.getInstance().dismiss(dialogId);
    }

    /**
     * Changes the caller's map in place. Any non-null height whose string form parses as a float
     * is scaled against the instance viewport width, then truncated to int. A non-numeric value
     * throws and is caught, leaving the map unchanged.
     */
    private Map<String, Object> processMap(Map<String, Object> map) {
        if (map != null && mWXSDKInstance != null) {
            try {
                if (map.containsKey("height") && map.get("height") != null) {
                    float height = Float.parseFloat(String.valueOf(map.get("height")));
                    map.put("height", (int) WXViewUtils.getRealSubPxByWidth(height, mWXSDKInstance.getInstanceViewPortWidth()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    private void sendAlertEvent(String id, String name, Map<String, Object> params) {
        Map<String, Object> map = new HashMap<>();
        map.put("refId", id);
        map.put("name", name);
        map.put("params", params);
        sendEvent("YPDAlertEvent", map);
    }

    /**
     * Events are silently dropped once the module has no Weex instance.
     */
    private void sendEvent(String eventName, Map<String, Object> params) {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireGlobalEventCallback(eventName, params);
        }
    }
}
