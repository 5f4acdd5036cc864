/*
 * Carries the parameters of an info statistics event, adding area, idlist and spm to the shared
 * StatAbsParams fields. The nested Builder's setters each write one field of a single instance and
 * return the builder for chaining. build returns that same instance with no checks or defaults, so
 * unset fields stay null.
 */
package com.xiaomi.plugin.stat;

import org.json.JSONObject;

public class InfoParams extends StatAbsParams {
    public String area;
    public String idlist;
    public String spm;

    @Override
    public String toString() {
        // Lists every field, including the inherited ones, and prints jsonObject through its own
        // toString, or as null.
        return "InfoParams{" +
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

    public static class Builder {
        /**
         * Created once per builder, and build hands out this same object, so calling build twice
         * or setting fields after build changes the instance already returned.
         */
        InfoParams infoParams;

        public Builder() {
            infoParams = new InfoParams();
        }

        public Builder area(String area) {
            infoParams.area = area;
            return this;
        }

        public Builder iid(String iid) {
            infoParams.iid = iid;
            return this;
        }

        public Builder idlist(String idlist) {
            infoParams.idlist = idlist;
            return this;
        }

        public Builder spm(String spm) {
            infoParams.spm = spm;
            return this;
        }

        public Builder type(String type) {
            infoParams.type = type;
            return this;
        }

        public Builder scm(String scm) {
            infoParams.scm = scm;
            return this;
        }

        public Builder page(String page) {
            infoParams.page = page;
            return this;
        }

        public Builder jsonObject(JSONObject jsonObject) {
            infoParams.jsonObject = jsonObject;
            return this;
        }

        public Builder scmv2(String scmv2) {
            infoParams.scmv2 = scmv2;
            return this;
        }

        public InfoParams build() {
            return infoParams;
        }
    }
}
