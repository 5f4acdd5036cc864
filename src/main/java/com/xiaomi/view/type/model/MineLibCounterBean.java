/*
 * Holds order and account summary data. It has int counts for unpaid, unreceived and uncommented
 * orders and for messages, string values for favourites, follows, locked points and growth score,
 * and lists of orders, rights, mizone entries and orders awaiting comment. OrderProgressBean
 * serves both the top-level order_progress list and each order's order_status list.
 */
package com.xiaomi.view.type.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class MineLibCounterBean {

    /**
     * MiZoneBean and RightsBean have the same five string fields but are separate types, one for
     * each list.
     */
    public static class MiZoneBean {
        public String key;
        public String value;
        public String unit;
        public String desc;
        public String sdk_link;
    }

    public static class RightsBean {
        public String key;
        public String value;
        public String unit;
        public String desc;
        public String sdk_link;
    }

    public static class OrdersBean {
        /**
         * order_id is a long here, while UnCommentBean keeps its order_id as a string.
         */
        public long order_id;
        public int product_id;
        public String product_img;
        public String product_name;
        public int status;
        public String status_desc;
        public String status_icon;
        /**
         * delivery_id is already a string and sits next to delivery_id_str; nothing here relates
         * the two.
         */
        public String delivery_id;
        public String delivery_id_str;
        public String delivery_desc;
        public String delivery_time_desc;

        @JSONField(name = "pick_up_code")
        public String mPickUpCode;
        public ArrayList<OrderProgressBean> order_status;
    }

    public static class OrderProgressBean {
        public int status;
        public String desc;
    }

    @JSONField(name = "early_order_num")
    public int mOrderNum;

    @JSONField(name = "order_progress")
    public ArrayList<OrderProgressBean> mOrderProgress;
    @JSONField(name = "un_paid_num")
    public int unPaidNum;

    @JSONField(name = "un_received_num")
    public int unReceivedNum;
    @JSONField(name = "un_comment_num")
    public int unCommentNum;

    @JSONField(name = "un_comment_tabs")
    public ArrayList<UnCommentBean> unCommentBeanList;

    public static class UnCommentBean {
        @JSONField(name = "order_id")
        public String mOrderId;

        public String title;
        public String img_url;

        @JSONField(name = "comment_action")
        public HomeAction mCommentAction;

        @JSONField(name = "comment_max_integral")
        public String mMiCount;

        public String btn_txt;
    }

    @JSONField(name = "msg_count")
    public int mMsgCount;

    /**
     * Unlike the int counters, my_favorite_num, mizone_follow and locked_points are kept as
     * strings.
     */
    @JSONField(name = "my_favorite_num")
    public String favorNum;

    @JSONField(name = "mizone_follow")
    public String followNum;

    @JSONField(name = "locked_points")
    public String lockedPoints;

    public String growth_score;

    public List<MiZoneBean> mizone;

    public List<RightsBean> rights;

    public ArrayList<OrdersBean> orders;
}
