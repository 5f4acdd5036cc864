/*
 * fastjson maps a task-list payload onto this class. kv_cfg fills a bean of color and image
 * strings for the task items, the window and the wx_ images and buttons. tasks fills a list of
 * task entries. Each task pairs a type string and an int status with counters, button texts for
 * before and after, an optional share image and QR code, and a HomeAction. The nested constants
 * list the known type strings and status codes, so code that compares mType or mStatus should use
 * them and not literals.
 */
package com.xiaomi.view.type.model.k40;

import com.alibaba.fastjson.annotation.JSONField;
import com.xiaomi.view.type.model.HomeAction;

import java.util.ArrayList;

public class TaskListInfo {

    @JSONField(name = "kv_cfg")
    public KvCfgBean mKvCfg;

    @JSONField(name = "tasks")
    public ArrayList<TaskBean> mTasks;


    /**
     * A nested type separate from PrizeListInfo's KvCfgBean, though the two share a name and
     * several keys.
     */
    public static class KvCfgBean {
        @JSONField(name = "desc")
        public String mDesc;
        @JSONField(name = "close_btn_img")
        public String mCloseBtnImg;
        /**
         * The digit in the key decides the state: item_done1_img maps to the clickable done image,
         * and item_done2_img to the unclickable one.
         */
        @JSONField(name = "item_done1_img")
        public String mItemDoneClickableImg;
        @JSONField(name = "window_below_color")
        public String mWindowBelowColor;
        @JSONField(name = "item_title_color")
        public String mItemTitleColor;
        @JSONField(name = "item_below_img")
        public String mItemBelowImg;
        @JSONField(name = "item_undo_img")
        public String mItemUndoImg;
        @JSONField(name = "item_subtitle_color")
        public String mItemSubtitleColor;
        @JSONField(name = "item_doing_img")
        public String mItemDoingImg;
        @JSONField(name = "wx_cx_img")
        public String mWxCxImg;
        @JSONField(name = "wx_m_img")
        public String mWxMImg;
        @JSONField(name = "wx_btn_download")
        public String mWxBtnDownload;
        @JSONField(name = "item_invite_img")
        public String mItemInviteImg;
        @JSONField(name = "wx_btn_save")
        public String mWxBtnSave;
        @JSONField(name = "item_done2_img")
        public String mItemDoneUnClickableImg;
        @JSONField(name = "wx_app_img")
        public String mWxAppImg;
        @JSONField(name = "wx_btn_send")
        public String mWxBtnSend;
        @JSONField(name = "window_upper_img")
        public String mWindowUpperImg;
    }

    /**
     * One entry of the tasks array. Its fields hold raw values, and the constants below give
     * meaning to mType and mStatus.
     */
    public static class TaskBean {
        @JSONField(name = "type")
        public String mType;
        @JSONField(name = "id")
        public String mId;
        @JSONField(name = "title")
        public String mTitle;
        @JSONField(name = "subtitle")
        public String mSubtitle;
        /**
         * Expected to hold a TASK_STATUS value from 1 to 3. As a primitive int, a missing status
         * stays 0, which matches none of them.
         */
        @JSONField(name = "status")
        public int mStatus;
        @JSONField(name = "icon_img")
        public String mIconImg;
        @JSONField(name = "btn_text_before")
        public String mBtnTextBefore;
        @JSONField(name = "btn_text_after")
        public String mBtnTextAfter;
        @JSONField(name = "action")
        public HomeAction mAction;
        @JSONField(name = "share_img")
        public String mShareImg;
        @JSONField(name = "qrcode")
        public String mQrCode;
        /**
         * Both counters default to 0 when their keys are absent, and nothing in this class
         * compares them.
         */
        @JSONField(name = "limit_cnt")
        public int mLimitCnt;
        @JSONField(name = "finished_cnt")
        public int mFinishedCnt;
        @JSONField(name = "view_time")
        public int mViewTime;
        /**
         * can_do is parsed apart from status, so any status may come with either flag value.
         */
        @JSONField(name = "can_do")
        public boolean mCanDo;

        /**
         * 入群
         */
        public static final String TYPE_GROUP_JOIN = "group_join";
        /**
         * 前往页面
         */
        public static final String TYPE_JUMP_PAGE = "jump_page";
        /**
         * 访问页面
         */
        public static final String TYPE_VISIT_PAGE = "visit_page";
        /**
         * 新手任务
         */
        public static final String TYPE_NEW_MAN = "new_man";
        /**
         * 邀请新用户
         */
        public static final String TYPE_INVITE = "invite";
        /**
         * 到店签到
         */
        public static final String TYPE_SHOP_SIGN = "shop_sign";

        /**
         * 1 未开始
         */
        public static final int TASK_STATUS_UNDO = 1;
        /**
         * 2 可领取奖品
         */
        public static final int TASK_STATUS_GET_PRIZE = 2;
        /**
         * 3 已完成
         */
        public static final int TASK_STATUS_DONE = 3;

    }
}
