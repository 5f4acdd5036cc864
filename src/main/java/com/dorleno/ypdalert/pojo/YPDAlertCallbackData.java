/*
 * Carries what a user interaction reports back: the pressed button's key, the input content, the
 * captcha code and extra values. toMap flattens these into a map for the JS side, and keeps every
 * key even when its value is null.
 */
package com.dorleno.ypdalert.pojo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class YPDAlertCallbackData implements Serializable {
    private String buttonKey;

    private String captchaCode;

    private String content;

    private Map<String, Object> extra;

    public String getButtonKey() {
        return buttonKey;
    }

    public YPDAlertCallbackData setButtonKey(String buttonKey) {
        this.buttonKey = buttonKey;
        return this;
    }

    public String getContent() {
        return content;
    }

    public YPDAlertCallbackData setContent(String content) {
        this.content = content;
        return this;
    }

    public String getCaptchaCode() {
        return captchaCode;
    }

    public YPDAlertCallbackData setCaptchaCode(String captchaCode) {
        this.captchaCode = captchaCode;
        return this;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public YPDAlertCallbackData setExtra(Map<String, Object> extra) {
        this.extra = extra;
        return this;
    }

    /**
     * All four keys are always put. For example, a bare button click yields {buttonKey:"ok",
     * content:null, captchaCode:null, extra:null} instead of leaving fields out.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();

        map.put("buttonKey", buttonKey);
        map.put("content", content);
        map.put("captchaCode", captchaCode);
        map.put("extra", extra);

        return map;
    }
}
