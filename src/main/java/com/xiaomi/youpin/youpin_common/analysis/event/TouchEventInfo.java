/*
 * Holds the fields of one touch analysis event, all public and null until set. The nested builder
 * writes each value into a single instance and returns itself, so setters can be chained before
 * build.
 */
package com.xiaomi.youpin.youpin_common.analysis.event;

import org.json.JSONObject;

public class TouchEventInfo {
    public String area;
    public String iid;
    public String idlist;
    public String type;
    public JSONObject jsonObject;
    public String spmCD;
    public String scm;


    public static class Builder{

        /**
         * Created once per builder; every setter writes into this same object.
         */
        TouchEventInfo touchEventInfo;
        public Builder(){
            touchEventInfo = new TouchEventInfo();
        }

        public Builder area(String area){
            touchEventInfo.area = area;
            return this;
        }

        public Builder iid(String iid){
            touchEventInfo.iid = iid;
            return this;
        }

        public Builder idlist(String idlist){
            touchEventInfo.idlist = idlist;
            return this;
        }

        public Builder type(String type){
            touchEventInfo.type = type;
            return this;
        }

        public Builder jsonObject(JSONObject jsonObject) {
            touchEventInfo.jsonObject = jsonObject;
            return this;
        }

        public Builder spmCD(String spmCD) {
            touchEventInfo.spmCD = spmCD;
            return this;
        }

        public Builder scm(String scm) {
            touchEventInfo.scm = scm;
            return this;
        }


        /**
         * Returns the instance the setters wrote into, not a copy, so a setter called after build
         * still changes the built object.
         */
        public TouchEventInfo build(){
            return touchEventInfo;
        }
    }
}
