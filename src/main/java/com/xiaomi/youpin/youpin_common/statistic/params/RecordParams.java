/*
 * Mutable holder for one stat event's attributes, as public fields that callers may set directly
 * or through the nested Builder. ScmV2Manager.handleParams4Record fills the three scmv2 fields of
 * an existing instance.
 */
package com.xiaomi.youpin.youpin_common.statistic.params;

import java.util.Map;

import org.json.JSONArray;

public class RecordParams {

    public String event;
    public Map<String, Object> params;
    public Object ext2;
    public String type;
    public String scm;
    public String spm;
    public String spmref;
    public String page;
    public JSONArray refs;
    public int isback;
    public String scmv2;
    public String last_scmv2;
    /**
     * -1 marks that no scmv2 count is known; isback, by contrast, defaults to 0.
     */
    public int scmv2_num = -1;

    /**
     * Every setter writes straight into the single RecordParams created with this Builder and
     * returns the Builder for chaining.
     */
    public static class Builder {
        RecordParams recordParams = new RecordParams();

        public Builder event(String str) {
            recordParams.event = str;
            return this;
        }

        public Builder page(String str) {
            recordParams.page = str;
            return this;
        }

        public Builder params(Map<String, Object> params) {
            this.recordParams.params = params;
            return this;
        }


        public Builder refs(JSONArray refs) {
            recordParams.refs = refs;
            return this;
        }

        public Builder spm(String spm) {
            recordParams.spm = spm;
            return this;
        }

        public Builder spmref(String spmref) {
            recordParams.spmref = spmref;
            return this;
        }

        public Builder ext2(Object oj) {
            recordParams.ext2 = oj;
            return this;
        }

        public Builder type(String type) {
            recordParams.type = type;
            return this;
        }

        public Builder scm(String scm) {
            recordParams.scm = scm;
            return this;
        }


        public Builder isback(int isback) {
            recordParams.isback = isback;
            return this;
        }


        public Builder scmv2(String scmv2) {
            recordParams.scmv2 = scmv2;
            return this;
        }

        public Builder last_scmv2(String last_scmv2) {
            recordParams.last_scmv2 = last_scmv2;
            return this;
        }

        public Builder scmv2_num(int scmv2_num) {
            recordParams.scmv2_num = scmv2_num;
            return this;
        }

        /**
         * Returns that same instance, not a copy, so setters called after build still change the
         * built object, and repeated builds return one object.
         */
        public RecordParams build() {
            return this.recordParams;
        }
    }

}
