/*
 * Holds a membership image URL, a repeat_receive flag and a play_second string, plus a nested
 * membership_v2 bean that adds a frame. FrameBean.getFrameBean converts that frame's four strings
 * through this class's static getrealFrame.
 */
package com.xiaomi.view.type.model;

import android.text.TextUtils;

public class MembershipBean {


    public String img_url;
    public boolean repeat_receive;
    public String play_second;

    /**
     * Refers to the MembershipV2Bean nested in this class, not the one inside MemberInfoBean; here
     * play_second is an Integer.
     */
    public MembershipV2Bean membership_v2;



    public static class MembershipV2Bean {

        public String img_url;
        public FrameBean frame;

        public boolean repeat_receive;
        public Integer play_second;

        public static class FrameBean {

            public String y;
            public String x;

            public String width;
            public String height;

            public int[] getFrameBean() {
                return getrealFrame(x, y, width, height);
            }
        }
    }


    /**
     * Uses the same conversion as MemberInfoBean.MembershipV2Bean.getrealFrame. A null or empty
     * string becomes 0, and anything else is parsed with Integer.valueOf, giving {x, y, width,
     * height}; a non-integer string throws NumberFormatException.
     */
    public static int[] getrealFrame(String x, String y, String width, String height) {
        int[] intParams = new int[4];
        if (TextUtils.isEmpty(x)) {
            intParams[0] = 0;
        } else {
            intParams[0] = Integer.valueOf(x);
        }
        if (TextUtils.isEmpty(y)) {
            intParams[1] = 0;
        } else {
            intParams[1] = Integer.valueOf(y);
        }
        if (TextUtils.isEmpty(width)) {
            intParams[2] = 0;
        } else {
            intParams[2] = Integer.valueOf(width);
        }
        if (TextUtils.isEmpty(height)) {
            intParams[3] = 0;
        } else {
            intParams[3] = Integer.valueOf(height);
        }
        return intParams;
    }




}
