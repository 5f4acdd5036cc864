/*
 * Plain holder for a page-view event's fields, filled through the nested builder, which writes
 * each value into one instance and returns itself for chaining; toString prints every field for
 * logging.
 */
package com.xiaomi.youpin.youpin_common.analysis.event;

import org.json.JSONObject;

public class ViewEventInfo {
    public String page;
    public String url;
    public String iid;
    public String type;
    public JSONObject jsonObject;
    /**
     * Primitive, so it reads 0 when the builder never sets it, while every other field stays null.
     */
    public int isback;
    public String scm;

    /**
     * String fields are wrapped in single quotes, so a null one prints as 'null' in quotes;
     * jsonObject and isback print bare.
     */
    @Override
    public String toString() {
        return "ViewEventInfo{" +
                "page='" + page + '\'' +
                ", url='" + url + '\'' +
                ", iid='" + iid + '\'' +
                ", type='" + type + '\'' +
                ", jsonObject=" + jsonObject +
                ", isback=" + isback +
                ", scm='" + scm + '\'' +
                '}';
    }

    public static class Builder{

        ViewEventInfo viewEventInfo;
        public Builder(){
            viewEventInfo = new ViewEventInfo();
        }

        public Builder page(String page){
            viewEventInfo.page = page;
            return this;
        }

        public Builder url(String url){
            viewEventInfo.url = url;
            return this;
        }

        public Builder iid(String iid){
            viewEventInfo.iid = iid;
            return this;
        }

        public Builder type(String type){
            viewEventInfo.type = type;
            return this;
        }

        public Builder jsonObject(JSONObject jsonObject) {
            viewEventInfo.jsonObject = jsonObject;
            return this;
        }

        public Builder isback(int isback) {
            viewEventInfo.isback = isback;
            return this;
        }

        public Builder scm(String scm){
            viewEventInfo.scm = scm;
            return this;
        }

        /**
         * Hands back the one instance built up so far, so repeated calls return the same object.
         */
        public ViewEventInfo build(){
            return viewEventInfo;
        }
    }
}
