/*
 * Carries the parameters of a visibility statistics event, adding area, spm and idlist to the
 * StatAbsParams fields. Its Builder works like InfoParams.Builder: each setter writes one field
 * and returns the builder, and build returns the same instance without validation.
 */
package com.xiaomi.plugin.stat;

import org.json.JSONObject;

public class VisibleParams extends StatAbsParams {
    public String area;
    public String spm;
    public String idlist;

    @Override
    public String toString() {
        // Prints the local fields first, then each inherited field including scmv2; jsonObject
        // appears through its own toString, or as null.
        return "VisibleParams{" +
                "area='" + area + '\'' +
                ", idlist='" + idlist + '\'' +
                ", spm='" + spm + '\'' +
                ", iid='" + iid + '\'' +
                ", type='" + type + '\'' +
                ", jsonObject=" + jsonObject +
                ", scm='" + scm + '\'' +
                ", page='" + page + '\'' +
                ", scmv2='" + scmv2 + '\'' +
                '}';
    }

    /***
     * VisibleParams builder
     */
    public static class Builder {
        /**
         * Made once in the constructor, so reusing a builder after build keeps changing the object
         * already returned.
         */
        VisibleParams visibleParams;

        public Builder() {
            visibleParams = new VisibleParams();
        }

        public Builder area(String area) {
            visibleParams.area = area;
            return this;
        }

        public Builder iid(String iid) {
            visibleParams.iid = iid;
            return this;
        }

        public Builder idlist(String idlist) {
            visibleParams.idlist = idlist;
            return this;
        }

        public Builder spm(String spm) {
            visibleParams.spm = spm;
            return this;
        }

        public Builder type(String type) {
            visibleParams.type = type;
            return this;
        }

        public Builder scm(String scm) {
            visibleParams.scm = scm;
            return this;
        }

        public Builder page(String page) {
            visibleParams.page = page;
            return this;
        }

        public Builder jsonObject(JSONObject jsonObject) {
            visibleParams.jsonObject = jsonObject;
            return this;
        }

        public Builder scmv2(String scmv2) {
            visibleParams.scmv2 = scmv2;
            return this;
        }

        /**
         * Fills in no defaults, so a builder with no setter calls yields an object whose fields
         * are all null.
         */
        public VisibleParams build() {
            return visibleParams;
        }
    }
}
