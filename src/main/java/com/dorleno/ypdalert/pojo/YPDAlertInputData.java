/*
 * Describes an input or captcha field: default content, placeholder, keyboard type, input type,
 * maximum length, countdown and a listener. YPDAlertData uses it for both inputOptions and
 * captchaOptions. YPDAlertConvert attaches a listener that forwards to JS only on the captcha one.
 */
package com.dorleno.ypdalert.pojo;

import com.dorleno.ypdalert.listener.OnYPDAlertButtonListener;

import java.io.Serializable;

public class YPDAlertInputData implements Serializable {
    /**
     * Default content
     */
    private String content;
    /**
     * Placeholder string when content is empty
     */
    private String placeholder;
    /**
     * Keyboard type
     */
    private String keyboardType;
    /**
     * Input view type
     */
    private int inputType = -1;

    private int maxLength;

    /**
     * fetch verification countdown
     */
    private int countdown;

    private OnYPDAlertButtonListener listener;

    public String getContent() {
        return content;
    }

    public YPDAlertInputData setContent(String content) {
        this.content = content;
        return this;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public YPDAlertInputData setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public String getKeyboardType() {
        return keyboardType;
    }

    public YPDAlertInputData setKeyboardType(String keyboardType) {
        this.keyboardType = keyboardType;
        return this;
    }

    /**
     * Returns -1 when neither JSON nor code set it, because of the field initializer. maxLength
     * and countdown default to 0 instead.
     */
    public int getInputType() {
        return inputType;
    }

    public YPDAlertInputData setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public YPDAlertInputData setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public int getCountdown() {
        return countdown;
    }

    public YPDAlertInputData setCountdown(int countdown) {
        this.countdown = countdown;
        return this;
    }

    public OnYPDAlertButtonListener getListener() {
        return listener;
    }

    /**
     * YPDAlertConvert sets this on captchaOptions so its callbacks reach the same JS listener as
     * the buttons.
     */
    public YPDAlertInputData setListener(OnYPDAlertButtonListener listener) {
        this.listener = listener;
        return this;
    }
}
