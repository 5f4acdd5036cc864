/*
 * Holds the full description of one dialog: type and animation, texts, H5 content, buttons, input,
 * image, captcha, close image, template, cancel flags and dismiss listener. Each instance gets an
 * id from a static counter when it is constructed, and YPDAlertManager uses that id as its map
 * key. Object and list fields parsed from JS use EmptyString2NullAdapter, so "" becomes null. The
 * Boolean cancel flags stay null unless set, which lets YPDAlertBuilder fall back to type
 * defaults. The setters return this so calls can be chained.
 */
package com.dorleno.ypdalert.pojo;

import com.google.gson.annotations.JsonAdapter;
import com.dorleno.ypdalert.listener.OnYPDAlertListener;

import java.io.Serializable;
import java.util.List;

public class YPDAlertData implements Serializable {
    /**
     * Assigned in the constructor and exposed only through getId.
     */
    private final String mId;

    /**
     * Dialog type
     */
    private String type;

    /**
     * Only "Zoom" selects the scale animation in YPDAlertBuilder. Alert and Prompt get "Zoom"
     * written here when this is empty.
     */
    private String animationType;

    /**
     * Dialog height
     */
    private int height;
    /**
     * Dialog title
     */
    private String title;
    /**
     * Dialog subtitle
     */
    private String subtitle;
    /**
     * Dialog text description
     */
    private String text;
    /**
     * Using H5 to show content
     */
    private String h5Content;
    /**
     * Using H5 url to show content
     */
    private String h5Url;
    /**
     * Dialog buttons
     */
    @JsonAdapter(EmptyString2NullAdapter.class)
    private List<YPDAlertButtonData> buttons;
    /**
     * Dialog Input options
     */
    @JsonAdapter(EmptyString2NullAdapter.class)
    private YPDAlertInputData inputOptions;

    /**
     * YPDAlertConvert replaces this when JS sends image as a plain string.
     */
    @JsonAdapter(EmptyString2NullAdapter.class)
    private YPDAlertImageData imageOptions;

    /**
     * 验证码
     */
    @JsonAdapter(EmptyString2NullAdapter.class)
    private YPDAlertInputData captchaOptions;

    /**
     * Close image options
     */
    private YPDAlertImageData closeImageOptions;

    /**
     * Dialog template
     */
    @JsonAdapter(EmptyString2NullAdapter.class)
    private YPDAlertTemplateData template;
    /**
     * Default is false if the dialog is Alert or Prompt type, otherwise true
     */
    private Boolean isCancelable;
    /**
     * Default is false if the dialog is Alert or Prompt type, otherwise true
     */
    private Boolean isCanceledOnTouchOutside;

    /**
     * Dismiss callback that YPDAlertManager calls after the dialog closes. It is set in code, for
     * example by YPDAlertConvert.setDataListener.
     */
    private OnYPDAlertListener mListener;

    /**
     * Pre-increment makes numbering start at 1: the first three instances get alert_1, alert_2 and
     * alert_3.
     */
    public YPDAlertData() {
        mId = "alert_" + (++idIndex);
    }

    public String getId() {
        return mId;
    }

    public String getType() {
        return type;
    }

    public YPDAlertData setType(String type) {
        this.type = type;
        return this;
    }

    public String getAnimationType() {
        return animationType;
    }

    public YPDAlertData setAnimationType(String animationType) {
        this.animationType = animationType;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public YPDAlertData setHeight(int height) {
        this.height = height;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public YPDAlertData setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public YPDAlertData setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public String getText() {
        return text;
    }

    public YPDAlertData setText(String text) {
        this.text = text;
        return this;
    }

    public String getH5Content() {
        return h5Content;
    }

    public YPDAlertData setH5Content(String h5Content) {
        this.h5Content = h5Content;
        return this;
    }

    public String getH5Url() {
        return h5Url;
    }

    public YPDAlertData setH5Url(String url) {
        this.h5Url = url;
        return this;
    }

    public List<YPDAlertButtonData> getButtons() {
        return buttons;
    }

    public YPDAlertData setButtons(List<YPDAlertButtonData> buttons) {
        this.buttons = buttons;
        return this;
    }

    public YPDAlertInputData getInputOptions() {
        return inputOptions;
    }

    public YPDAlertData setInputOptions(YPDAlertInputData inputOptions) {
        this.inputOptions = inputOptions;
        return this;
    }

    public YPDAlertImageData getImageOptions() {
        return imageOptions;
    }

    public YPDAlertData setImageOptions(YPDAlertImageData imageOptions) {
        this.imageOptions = imageOptions;
        return this;
    }

    public YPDAlertInputData getCaptchaOptions() {
        return captchaOptions;
    }

    public YPDAlertData setCaptchaOptions(YPDAlertInputData captchaOptions) {
        this.captchaOptions = captchaOptions;
        return this;
    }

    public OnYPDAlertListener getOnAlertListener() {
        return mListener;
    }

    /**
     * Replaces any previous listener, because only one dismiss listener is kept.
     */
    public YPDAlertData setOnAlertListener(OnYPDAlertListener mListener) {
        this.mListener = mListener;
        return this;
    }

    public YPDAlertTemplateData getTemplate() {
        return template;
    }

    public YPDAlertData setTemplate(YPDAlertTemplateData template) {
        this.template = template;
        return this;
    }

    public YPDAlertImageData getCloseImageOptions() {
        return closeImageOptions;
    }

    public YPDAlertData setCloseImageOptions(YPDAlertImageData closeImageOptions) {
        this.closeImageOptions = closeImageOptions;
        return this;
    }

    /**
     * Returns null when unset. YPDAlertBuilder treats null as the type default, which is false for
     * Alert and Prompt and true otherwise.
     */
    public Boolean isCancelable() {
        return isCancelable;
    }

    public YPDAlertData setCancelable(Boolean cancelable) {
        isCancelable = cancelable;
        return this;
    }

    /**
     * Returns null when unset. It falls back to the same type default as isCancelable, but is
     * resolved separately.
     */
    public Boolean isCanceledOnTouchOutside() {
        return isCanceledOnTouchOutside;
    }

    public YPDAlertData setCanceledOnTouchOutside(Boolean canceledOnTouchOutside) {
        isCanceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    /**
     * Declared after the constructor, but as a static field it is initialised with the class
     * before any instance exists, so the first id is still alert_1.
     */
    private static int idIndex = 0;
}
