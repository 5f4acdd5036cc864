/*
 * Connects the JS layer to the alert model. convertMap2Data turns the map received from JS into
 * YPDAlertData. setDataListener wires every button, the captcha input and the dismiss event of
 * that data to one JS listener. getCallbackData builds the fixed error and result map sent back to
 * JS. The listeners are stored on the data objects themselves, so they travel with the data to
 * whatever builds the dialog.
 */
package com.dorleno.ypdalert.manager;

import com.dorleno.ypdalert.listener.OnYPDAlertButtonListener;
import com.dorleno.ypdalert.listener.OnYPDAlertJSListener;
import com.dorleno.ypdalert.listener.OnYPDAlertListener;
import com.dorleno.ypdalert.pojo.YPDAlertButtonData;
import com.dorleno.ypdalert.pojo.YPDAlertCallbackData;
import com.dorleno.ypdalert.pojo.YPDAlertData;
import com.dorleno.ypdalert.pojo.YPDAlertImageData;
import com.dorleno.ypdalert.pojo.YPDAlertInputData;
import com.dorleno.ypdalert.utils.JsonParserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YPDAlertConvert {

    /**
     * 将 JS层返回的 Map 转换成 YPDAlertData
     *
     * @return YPDAlertData
     */
    public static YPDAlertData convertMap2Data(Map<String, Object> map) {
        YPDAlertData data = null;

        if (map != null) {
            try {
                // Serialising the map and parsing it back maps the JS keys onto YPDAlertData
                // fields by name. An exception in either step is caught below.
                String json = JsonParserUtils.toJsonString(map);
                data = JsonParserUtils.parse(json, YPDAlertData.class);

                //YPDAlertImageData的JS层image对象类型在RN层直接以string展示,需要单独处理
                if (data != null && map.containsKey("image") && (map.get("image") instanceof String)) {
                    YPDAlertImageData imageData = new YPDAlertImageData().setImage((String) map.get("image"));
                    data.setImageOptions(imageData);
                }
            } catch (Exception e) {
                // A failure is only printed. Whatever data holds at that point is returned, which
                // is null if parsing did not finish.
                e.printStackTrace();
            }
        }

        return data;
    }

    /**
     * JS层回调
     */
    public static void setDataListener(YPDAlertData data, final OnYPDAlertJSListener listener) {
        // Null data is ignored. Every non-null button and the captcha input get a listener that
        // forwards to the same JS listener, so JS tells them apart only by the callback contents.
        if (data != null) {
            //1.弹框按钮点击
            List<YPDAlertButtonData> buttons = data.getButtons();
            if (buttons != null) {
                for (int i = 0; i < buttons.size(); i++) {
                    YPDAlertButtonData buttonData = buttons.get(i);
                    if (buttonData != null) {
                        buttonData.setListener(new OnYPDAlertButtonListener() {
                            @Override
                            public void onClick(YPDAlertCallbackData callbackData) {
                                // The JS listener is checked when the click happens, so a null
                                // listener makes clicks silent instead of throwing.
                                if (listener != null) {
                                    listener.onClick(callbackData);
                                }
                            }
                        });
                    }
                }
            }
            //2.同时有输入框和点击框,则需要同样的监听捕捉到点击事件
            YPDAlertInputData captchaData = data.getCaptchaOptions();
            if (captchaData != null) {
                captchaData.setListener(new OnYPDAlertButtonListener() {
                    @Override
                    public void onClick(YPDAlertCallbackData callbackData) {
                        if (listener != null) {
                            listener.onClick(callbackData);
                        }
                    }
                });
            }
            //3.弹框关闭
            data.setOnAlertListener(new OnYPDAlertListener() {
                @Override
                public void onDismiss() {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            });
        }
    }

    /**
     * 创建统一的报错或成功参数返回 JS
     *
     * @return 回调参数
     */
    public static Map<String, Object> getCallbackData(boolean isError, String key) {
        // With isError the code is -1 and the message is fixed; otherwise the code is 0 and the
        // message is empty. For example, getCallbackData(false, "alert_3") gives
        // {error:{message:"", code:0}, result:{refId:"alert_3"}}.
        Map<String, Object> error = new HashMap<>();
        error.put("message", isError ? "弹框构建异常" : "");
        error.put("code", isError ? -1 : 0);

        Map<String, Object> result = new HashMap<>();
        result.put("refId", key);

        Map<String, Object> map = new HashMap<>();
        map.put("error", error);
        map.put("result", result);

        return map;
    }
}
