/*
 * Models member data in two shapes. The first, membership_v2, has nested beans that each pair an
 * image URL with frame coordinates held as strings. The second, membership, is a flatter bean made
 * only of values. Every FrameBean and TapFrameBean turns its x, y, width and height into an int
 * array by calling the shared static getrealFrame, so all coordinate conversion goes through that
 * one method.
 */
package com.xiaomi.view.type.model;

import android.text.TextUtils;

public class MemberInfoBean {

    public MembershipV2Bean membership_v2;

    /**
     * The simple name MembershipBean here resolves to the nested MemberInfoBean.MembershipBean
     * below, which shadows the top-level MembershipBean class in the same package.
     */
    public MembershipBean membership;

    public static class MembershipV2Bean {


        /**
         * is_not_member is a boxed Boolean, so it stays null when not set, which is distinct from
         * false; unboxing a null value throws NullPointerException.
         */
        public Boolean is_not_member;
        public MemberBean member_info;
        public HomeInfoBean home_info;
        /**
         * Inside MembershipV2Bean, the simple name MembershipBean resolves to its own nested
         * MembershipBean, which has a frame and an Integer play_second, not to
         * MemberInfoBean.MembershipBean.
         */
        public MembershipBean membership;
        public WindowBean window;

        public static class HomeInfoBean {


            public FrameBean frame;
            public TapFrameBean tap_frame;


            public String img_url;

            /**
             * TapFrameBean has the same four string fields and the same conversion as FrameBean.
             * Only the field that holds it, tap_frame or frame, tells the two apart.
             */
            public static class TapFrameBean {


                public String y;
                public String x;

                public String width;
                public String height;


                /**
                 * Returns {x, y, width, height} in that order, even though y is declared before x.
                 */
                public int[] getFrameBean() {
                    return getrealFrame(x, y, width, height);
                }
            }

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

        public static class MemberBean {

            public FrameBean frame;
            public TapFrameBean tap_frame;

            public String img_url;

            public static class TapFrameBean {

                public String y;
                public String x;


                public String width;
                public String height;

                public int[] getFrameBean() {
                    return getrealFrame(x, y, width, height);
                }
            }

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

        public static class WindowBean {

            public FrameBean frame;
            public TapFrameBean tap_frame;

            public String img_url;

            public static class TapFrameBean {

                public String y;
                public String x;


                public String width;
                public String height;

                public int[] getFrameBean() {
                    return getrealFrame(x, y, width, height);
                }
            }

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


        public static class MembershipBean {

            public FrameBean frame;
            public String img_url;
            /**
             * play_second is an Integer here but a String in MemberInfoBean.MembershipBean, so the
             * two values are not interchangeable.
             */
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
         * Builds a new four-element int array ordered x, y, width, height. A null or empty string,
         * as tested by TextUtils.isEmpty, becomes 0. Any other value goes through Integer.valueOf
         * and must be a whole decimal number. For x "10", y "", width "300" and height null the
         * result is {10, 0, 300, 0}, while a value such as "12.5" or " 3" throws
         * NumberFormatException.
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


    /**
     * In this flat variant every value is a string except the boxed is_not_member flag, and there
     * is no frame or conversion method.
     */
    public static class MembershipBean {


        public String img_url;
        public Boolean is_not_member;
        public String play_second;
        public String member_info_img_url;
        public String membership_img_url;
        public String home_info_title;
        public String home_info_subtitle;
        public String btn_txt;
    }
}
