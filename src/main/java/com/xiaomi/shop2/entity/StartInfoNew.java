/*
 * Serializable model of a startup response. It holds top-level flags and strings plus nested
 * Serializable classes for splash media, guide download, home and profile-page routing, page guide
 * images and agreement changes. All fields are public and mutable. The only logic is three boolean
 * checks: GuideDownload.isValid and SplashInfo's two background checks. Each check tests the
 * nested object for null first, so a missing sub-object yields false.
 */
package com.xiaomi.shop2.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.xiaomi.mobilestats.bean.SpmStat;
import com.xiaomi.shop.model.HomeAction;
import com.xiaomi.shop2.homepage.entity.AdInfo;
import com.xiaomi.shop2.homepage.entity.MainTabConfigInfo;
import com.xiaomi.shop2.plugin.lib.AppModeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StartInfoNew implements Serializable {
    /**
     * Explicit serial version; changing it makes previously serialized instances fail to
     * deserialize with this class.
     */
    private static final long serialVersionUID = 5190745822258115L;
    public AdInfo adInfo;
    public SplashInfo splash;
    public String server_time;
    public boolean token_expire;
    public boolean skip_splash;
    public String api_version;
    public String motto;
    public boolean use_transition;
    public GuideDownload guide_download;
    public HomeType home_v4;
    public PageGuide page_guide;
    public int api_timeoutms; // 接口超时时间
    public int authProtocolState;
    public ArrayList<String> clear_apis;
    /**
     * Starts as true, so a deserializer that only sets keys present in the input leaves it true
     * when the key is absent.
     */
    public boolean imgUrl_record = true;
    public AgreementChange agreement_change;
    public String preload_plugins;
    public MainTabConfigInfo tabCfg;
    public MinePageConfig my_page;
    /**
     * The fastjson annotation binds this field to the JSON key jump_action rather than to the
     * field name mAction.
     */
    @JSONField(name = "jump_action")  public HomeAction mAction;
    public AppModeInfo appMode;

    public static class HomeType implements Serializable {
        public String match_type;
        public String param;
    }

    public static class MinePageConfig implements Serializable {
        public int match_type;
        public String param;
    }

    public static class PageGuide implements Serializable {
        public ArrayList<String> img_url;
        public boolean show_skip_btn;
        public String skip_btn;
    }

    public static class GuideDownload implements Serializable {
        public HomeAction action;
        public String masid;
        public String source_uni;
        public String source_bpm;

        /**
         * True only when action is non-null and masid is neither null nor empty; TextUtils.isEmpty
         * covers both of those cases.
         */
        public boolean isValid() {
            return action != null && !TextUtils.isEmpty(masid);
        }
    }

    public static class SplashInfo implements Serializable {
        public static class MovieInfo implements Serializable {
            public String url;
            public String img_url;
            public int left;
            public int top;
            public int right;
            public int bottom;
            public int ratio_x;
            public int ratio_y;
            public int duration;
            public int play_times;
        }

        public static class VideoInfo extends MovieInfo {}

        /**
         * Same geometry, timing and play-count fields as MovieInfo, plus a repeat count.
         */
        public static class GifInfo extends MovieInfo {
            public int repeat_times;
        }

        public static class JumpInfo implements Serializable {
            public String extra;
            public String path;
            public String pluginId;
            public SpmStat spm_stat;
            public String log_code;
        }

        public String ID;
        public String full_display_img_url;
        public String bg_img_url;
        public String button_text;
        public String button_img_url;
        public int button_type;// 按钮样式
        public String skip_url;
        public String url;// 图片地址
        public int duration;
        public long start;
        public long end;
        public boolean skip_hide = false;
        public VideoInfo video_info;
        public GifInfo gif_info;
        public JumpInfo jump_info;

        /**
         * True when video_info exists and its img_url is null or empty; a null video_info
         * short-circuits to false, so the img_url read never happens on null.
         */
        public boolean isHaveVideoBackground() {
            return video_info != null && TextUtils.isEmpty(video_info.img_url);
        }

        /**
         * Same test as the video check, applied to gif_info and its img_url.
         */
        public boolean isHaveGifBackground() {
            return gif_info != null && TextUtils.isEmpty(gif_info.img_url);
        }
    }

    public static class AgreementChange implements Serializable {
        public String title;
        public String first;
        public String second;
        public String second_title;
        public String second_content;
        public String third_title;
        public String third_content;
        public List<AgreementInfo> agreement_arr;
        public int version;
    }

    public static class AgreementInfo implements Serializable {
        public String title;
        public String url;
    }

}
