/*
 * Carries the parameters of a page view statistics event, adding url and an int isback to the
 * StatAbsParams fields. The nested Builder sets each field on one instance through chained calls,
 * and build returns that instance unchanged.
 */
package com.xiaomi.plugin.stat;

import org.json.JSONObject;

public class ViewParams extends StatAbsParams {
    public String url;
    /**
     * Stays 0 when isBack is never called.
     */
    public int isback;

    @Override
    public String toString() {
        // Prints under the label ViewRecordParams and leaves out scmv2 even when it was set.
        return "ViewRecordParams{" +
                "page='" + page + '\'' +
                ", url='" + url + '\'' +
                ", iid='" + iid + '\'' +
                ", type='" + type + '\'' +
                ", jsonObject=" + jsonObject +
                ", isback=" + isback +
                ", scm='" + scm + '\'' +
                '}';
    }

    /***
     * ViewParams builder
     * */
    public static class Builder {
        /**
         * One instance shared by all setters. build returns it without copying, so setter calls
         * made after build still change it.
         */
        ViewParams viewParams;

        public Builder() {
            viewParams = new ViewParams();
        }

        public Builder page(String page) {
            viewParams.page = page;
            return this;
        }

        public Builder url(String url) {
            viewParams.url = url;
            return this;
        }

        public Builder iid(String iid) {
            viewParams.iid = iid;
            return this;
        }

        public Builder type(String type) {
            viewParams.type = type;
            return this;
        }

        public Builder jsonObject(JSONObject jsonObject) {
            viewParams.jsonObject = jsonObject;
            return this;
        }

        public Builder isBack(int isBack) {
            viewParams.isback = isBack;
            return this;
        }

        public Builder scm(String scm) {
            viewParams.scm = scm;
            return this;
        }

        public Builder scmv2(String scmv2) {
            viewParams.scmv2 = scmv2;
            return this;
        }

        public ViewParams build() {
            return viewParams;
        }
    }

}
