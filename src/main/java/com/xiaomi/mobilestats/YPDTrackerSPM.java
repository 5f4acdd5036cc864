/*
 * Holds one set of tracking fields as an object assembled through the nested SPMBuilder: callers
 * chain builder setters, then call build(), and the constructor copies each builder field across.
 * Every String getter turns a null field into an empty string. getspm_stat and getParamsMap return
 * the stored value as is, so they may return null. Only the jump URL can change after
 * construction.
 */
package com.xiaomi.mobilestats;

import java.util.HashMap;

public class YPDTrackerSPM {
    private final String type;
    private final String SPM_B;
    private final String SPM_C;
    private final String SPM_D;
    private final String moduleKey;
    private final String floorName;
    // 埋点scm
    private final String scm;
    // 跳转链接
    private String mJumpUrl;
    private final Object spm_stat;
    private final String shading_term;
    private final String next;
    private final HashMap<String, String> paramsMap;

    /**
     * Copies the builder fields one by one, so any field never set on the builder stays null here.
     * paramsMap is the same map instance the builder holds, so later changes made through the
     * builder's reference show up in this object too.
     */
    public YPDTrackerSPM(SPMBuilder builder) {
        type = builder.type;
        SPM_B = builder.SPM_B;
        SPM_C = builder.SPM_C;
        SPM_D = builder.SPM_D;
        moduleKey = builder.moduleKey;
        floorName = builder.floorName;
        mJumpUrl = builder.mJumpUrl;
        spm_stat = builder.spm_stat;
        scm = builder.scm;
        shading_term = builder.shading_term;
        next = builder.next;
        paramsMap = builder.paramsMap;
    }

    /**
     * A null field becomes an empty string so callers can concatenate or compare without a null
     * check; the other String getters follow the same rule.
     */
    public String getType() {
        return type == null ? "" : type;
    }

    public String getSPM_B() {
        return SPM_B == null ? "" : SPM_B;
    }

    public String getSPM_C() {
        return SPM_C == null ? "" : SPM_C;
    }

    public String getSPM_D() {
        return SPM_D == null ? "" : SPM_D;
    }

    public String getModuleKey() {
        return moduleKey == null ? "" : moduleKey;
    }

    public String getFloorName() {
        return floorName == null ? "" : floorName;
    }

    public String getScm() {
        return scm == null ? "" : scm;
    }

    public String getmJumpUrl() {
        return mJumpUrl == null ? "" : mJumpUrl;
    }

    /**
     * The only setter, so the jump URL can be replaced after building; passing null is allowed,
     * and getmJumpUrl then returns an empty string.
     */
    public void setmJumpUrl(String mJumpUrl) {
        this.mJumpUrl = mJumpUrl;
    }

    /**
     * Unlike the String getters there is no fallback, so this returns null when the builder never
     * set it.
     */
    public Object getspm_stat() {
        return spm_stat;
    }

    public String getshading_term() {
        return shading_term == null ? "" : shading_term;
    }

    public String getNext() {
        return next == null ? "" : next;
    }

    /**
     * Returns the shared map itself, which may be null; entries added here also appear in the
     * builder's map and in other objects built from it.
     */
    public HashMap<String, String> getParamsMap() {
        return paramsMap;
    }

    /**
     * Each setter stores its argument and returns the same builder for chaining, as in new
     * SPMBuilder().type(t).SPM_B(b).build(). Calling a setter twice keeps only the later value.
     */
    public static class SPMBuilder {
        private String type;
        private String SPM_B;
        private String SPM_C;
        private String SPM_D;
        private String moduleKey;
        private String floorName;
        private String mJumpUrl;
        private Object spm_stat;
        private String scm;
        private String shading_term;
        private String next;
        private HashMap<String, String> paramsMap;

        public SPMBuilder type(String type) {
            this.type = type;
            return this;
        }

        public SPMBuilder SPM_B(String SPM_B) {
            this.SPM_B = SPM_B;
            return this;
        }

        public SPMBuilder SPM_C(String SPM_C) {
            this.SPM_C = SPM_C;
            return this;
        }

        public SPMBuilder SPM_D(String SPM_D) {
            this.SPM_D = SPM_D;
            return this;
        }

        public SPMBuilder moduleKey(String moduleKey) {
            this.moduleKey = moduleKey;
            return this;
        }

        public SPMBuilder floorName(String floorName) {
            this.floorName = floorName;
            return this;
        }

        public SPMBuilder mJumpUrl(String mJumpUrl) {
            this.mJumpUrl = mJumpUrl;
            return this;
        }

        public SPMBuilder spm_stat(Object spm_stat) {
            this.spm_stat = spm_stat;
            return this;
        }

        public SPMBuilder scm(String scm) {
            this.scm = scm;
            return this;
        }

        public SPMBuilder shading_term(String shading_term) {
            this.shading_term = shading_term;
            return this;
        }

        public SPMBuilder next(String next) {
            this.next = next;
            return this;
        }

        public SPMBuilder paramsMap(HashMap<String, String> paramsMap) {
            this.paramsMap = paramsMap;
            return this;
        }

        /**
         * Lets a caller reach the map before build(); because the built object keeps the same
         * reference, entries added through it appear there too.
         */
        public HashMap<String, String> getParamsMap() {
            return paramsMap;
        }

        /**
         * Creates a new object from the builder's current state on each call; objects built from
         * one builder share its paramsMap.
         */
        public YPDTrackerSPM build() {
            return new YPDTrackerSPM(this);
        }
    }
}
