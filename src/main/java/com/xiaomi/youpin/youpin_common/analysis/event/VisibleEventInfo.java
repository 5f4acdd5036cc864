/*
 * Holds the string fields of a visibility event, each null until set. The nested builder writes
 * values into one instance and returns itself so setters chain; toString lists every field for
 * logging.
 */
package com.xiaomi.youpin.youpin_common.analysis.event;

public class VisibleEventInfo {
    public String area;
    public String iid;
    public String idlist;
    public String spm;
    public String type;
    public String scm;
    public String page;

    /**
     * Each value is printed inside single quotes, including nulls, which appear as 'null'.
     */
    @Override
    public String toString() {
        return "VisibleEventInfo{" +
                "area='" + area + '\'' +
                ", iid='" + iid + '\'' +
                ", idlist='" + idlist + '\'' +
                ", spm='" + spm + '\'' +
                ", type='" + type + '\'' +
                ", scm='" + scm + '\'' +
                ", page='" + page + '\'' +
                '}';
    }

    public static class Builder{

        /**
         * Allocated in the constructor, so every setter and build share this object.
         */
        VisibleEventInfo visibleEventInfo;
        public Builder(){
            visibleEventInfo = new VisibleEventInfo();
        }

        public Builder area(String area){
            visibleEventInfo.area = area;
            return this;
        }

        public Builder iid(String iid){
            visibleEventInfo.iid = iid;
            return this;
        }

        public Builder idlist(String idlist){
            visibleEventInfo.idlist = idlist;
            return this;
        }

        public Builder spm(String spm){
            visibleEventInfo.spm = spm;
            return this;
        }

        public Builder type(String type){
            visibleEventInfo.type = type;
            return this;
        }

        public Builder scm(String scm){
            visibleEventInfo.scm = scm;
            return this;
        }

        public Builder page(String page){
            visibleEventInfo.page = page;
            return this;
        }

        /**
         * Returns the same instance the setters filled, not a copy; later setter calls still
         * change it.
         */
        public VisibleEventInfo build(){
            return visibleEventInfo;
        }
    }



}
