/*
 * Holds the banner entries as plain serializable beans with getters and setters and no logic. The
 * outer class wraps a list of entries. Each entry carries an image url, the url a tap opens and
 * the SpmParams stats for that tap.
 */
package com.xiaomi.view.type.model;

import java.io.Serializable;
import java.util.ArrayList;

/** Data a module loads after the page: the images of a rotating banner. */
public class DynamicData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until a setter or a parser fills it. The getter returns this same list, so changes a
     * caller makes show up here.
     */
    private ArrayList<RotationImageList> rotationImageList;

    public ArrayList<RotationImageList> getRotationImageList() {
        return rotationImageList;
    }

    public void setRotationImageList(ArrayList<RotationImageList> rotationImageList) {
        this.rotationImageList = rotationImageList;
    }

    /**
     * One banner entry. Each field is null when its key is missing.
     */
    public static class RotationImageList implements Serializable {
        private static final long serialVersionUID = 1L;

        private String image;
        private String jumpUrl;
        private SpmParams spmParams;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public SpmParams getSpmParams() {
            return spmParams;
        }

        public void setSpmParams(SpmParams spmParams) {
            this.spmParams = spmParams;
        }
    }
}
