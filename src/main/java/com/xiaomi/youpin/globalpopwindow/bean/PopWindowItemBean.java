/*
 * Mutable holder for one pop-up request: its window type, background colour and raw server data,
 * plus the url, page name and account that are filled in after construction.
 */
package com.xiaomi.youpin.globalpopwindow.bean;

import java.util.HashMap;

public class PopWindowItemBean {
    private int window_type;
    private String backgroundColor;
    /**
     * Raw server data; the dispatcher reads "pageType" from it to choose a queue.
     */
    private HashMap<String, Object> pop_data;
    /**
     * Exposed only through getUrl and setUrl, which the service fills from "pageUrl".
     */
    private String commandWindowUrl;
    /**
     * Set by the dispatcher's offer to the queue key and later compared by isTheSamePage.
     */
    private String pagerName;
    /**
     * Account recorded at offer time; poll shows the item only if it still equals the current
     * account.
     */
    private String acountId;

    public String getAcountId() {
        return acountId;
    }

    public void setAcountId(String acountId) {
        this.acountId = acountId;
    }

    public String getPagerName() {
        return pagerName;
    }

    public void setPagerName(String pagerName) {
        this.pagerName = pagerName;
    }

    public PopWindowItemBean(int window_type, String backgroundColor, HashMap<String, Object> pop_data){
        this.window_type = window_type;
        this.backgroundColor = backgroundColor;
        this.pop_data = pop_data;
    }

    public int getWindow_type() {
        return window_type;
    }

    public void setWindow_type(int window_type) {
        this.window_type = window_type;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public HashMap<String, Object> getPop_data() {
        return pop_data;
    }

    public void setPop_data(HashMap<String, Object> pop_data) {
        this.pop_data = pop_data;
    }

    public String getUrl() {
        return commandWindowUrl;
    }

    public void setUrl(String url) {
        this.commandWindowUrl = url;
    }
}
