/*
 * Holds a fastjson-mapped object made of a floating-window block, a floating-ball block and
 * several boolean flags. Each field is filled from the snake_case key named in its JSONField
 * annotation. The nested beans carry the window's title, description and button list, and the
 * ball's image URL.
 */
package com.xiaomi.view.type.widget.coindraw;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class UpGradeInfo {

    @JSONField(name = "float_window")
    public FloatWindowBean floatWindow;
    @JSONField(name = "is_first_visit")
    public boolean isFirstVisit;
    @JSONField(name = "float_ball")
    public FloatBallBean floatBall;
    @JSONField(name = "show_medal_number")
    public boolean showMedalNumber;
    @JSONField(name = "is_update_points")
    public boolean isUpdatePoints;

    public static class FloatWindowBean {

        @JSONField(name = "show_medal_number")
        public boolean showMedalNumber;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "desc")
        public String desc;
        @JSONField(name = "btn_list")
        public ArrayList<BtnListBean> btnList;

        /**
         * One entry of the window's btn_list: its caption, a type string and its own
         * show_medal_number flag.
         */
        public static class BtnListBean {

            @JSONField(name = "btn_txt")
            public String btnTxt;
            @JSONField(name = "btn_type")
            public String btnType;
            @JSONField(name = "show_medal_number")
            public boolean showMedalNumber;
        }
    }

    public static class FloatBallBean {

        @JSONField(name = "show_medal_number")
        public boolean showMedalNumber;
        @JSONField(name = "img_url")
        public String imgUrl;
    }
}
