/*
 * Carries the parameters of a touch statistics event: the StatAbsParams fields plus area, idlist,
 * spm, a refs array, a list of ActionNode entries and an alone flag. The nested Builder fills one
 * instance through chained setters. Unlike the other builders, its build can rewrite fields. For
 * Weex or React Native types with a jsonObject, it replaces spm and scm with values from that
 * object, and when the object's fullref flag is set it rebuilds refs from the action list.
 */
package com.xiaomi.plugin.stat;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TouchParams extends StatAbsParams {
    public String area;
    public String idlist;
    public String spm;
    public JSONArray refs;
    /**
     * Set only through the builder's actionNode, which wraps it read-only.
     */
    public List<ActionNode> mActionList;
    public boolean alone;

    @Override
    public String toString() {
        return "TouchParams{" +
                "area='" + area + '\'' +
                ", idlist='" + idlist + '\'' +
                ", spm='" + spm + '\'' +
                ", refs=" + refs +
                ", mActionList=" + mActionList +
                ", alone=" + alone +
                ", iid='" + iid + '\'' +
                ", type='" + type + '\'' +
                ", jsonObject=" + jsonObject +
                ", scm='" + scm + '\'' +
                ", page='" + page + '\'' +
                ", scmv2='" + scmv2 + '\'' +
                '}';
    }

    /****
     * TouchParams builder
     * */
    public static class Builder {
        TouchParams touchParams;

        public Builder() {
            touchParams = new TouchParams();
        }

        public Builder area(String area) {
            touchParams.area = area;
            return this;
        }

        public Builder iid(String iid) {
            touchParams.iid = iid;
            return this;
        }

        public Builder idlist(String idlist) {
            touchParams.idlist = idlist;
            return this;
        }

        public Builder type(String type) {
            touchParams.type = type;
            return this;
        }

        public Builder jsonObject(JSONObject jsonObject) {
            touchParams.jsonObject = jsonObject;
            return this;
        }

        public Builder spm(String spm) {
            touchParams.spm = spm;
            return this;
        }

        public Builder scm(String scm) {
            touchParams.scm = scm;
            return this;
        }

        public Builder page(String page) {
            touchParams.page = page;
            return this;
        }

        public Builder scmv2(String scmv2) {
            touchParams.scmv2 = scmv2;
            return this;
        }

        public Builder alone(boolean alone) {
            touchParams.alone = alone;
            return this;
        }

        public Builder refs(JSONArray refs) {
            touchParams.refs = refs;
            return this;
        }

        public Builder actionNode(List<ActionNode> actionList) {
            // Wraps the caller's list in an unmodifiable view rather than copying it, so changes
            // the caller makes still show through. A null list throws NullPointerException here.
            touchParams.mActionList = Collections.unmodifiableList(actionList);
            return this;
        }

        public TouchParams build() {
            // Native or unknown types, or a null jsonObject, skip all rewriting, so spm, scm and
            // refs keep what the setters stored.
            if (touchParams.isWeexOrRn() && touchParams.jsonObject != null) {
                // optBoolean returns false when fullref is absent, so refs is left alone in that
                // case.
                if (touchParams.jsonObject.optBoolean("fullref")) {
                    JSONArray jsarray = null;
                    // Requires actionNode to have been called before build, since size is read
                    // from mActionList. An empty list leaves jsarray null, so refs becomes null.
                    // Two nodes with refs "a" and "b" give ["a","b"].
                    if (touchParams.mActionList.size() > 0) {
                        jsarray = new JSONArray();
                        for (int i = 0; i < touchParams.mActionList.size(); i++) {
                            jsarray.put(touchParams.mActionList.get(i).ref);
                        }
                    }
                    // Replaces any value given to the refs setter, even with null.
                    touchParams.refs = jsarray;
                }
                // Replaces the values set through spm and scm. A missing key yields an empty
                // string, not null.
                touchParams.spm = touchParams.jsonObject.optString("spm", "");
                touchParams.scm = touchParams.jsonObject.optString("scm", "");
            }
            return touchParams;
        }

    }
}
