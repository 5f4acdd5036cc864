/*
 * Share configuration parsed from JSON: a mini-program block (cx), an H5 block (h5), a poster
 * block and a log code, with optional v3 variants of the cx and h5 blocks. The getters pick the v3
 * block when its isValid passes, fall back to the plain one, and return null when neither is
 * valid. checkShareInfoValid builds on them to tell whether anything shareable is present.
 * ShareItem holds one channel's texts and images.
 */
package com.xiaomi.shop.sharelib.entity;

import android.text.TextUtils;

import com.xiaomi.shop2.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareData {
    /**
     * 小程序分享配置，cx_v3 有效时优先于 cx
     */
    public Share_CX cx_v3;
    public Share_CX cx;

    /**
     * H5分享配置，h5_v3 有效时优先于 h5
     */
    public Share_H5 h5_v3;
    public Share_H5 h5;

    public String log_code;
    public SharePoster poster;

    /**
     * A present but invalid cx_v3 falls through to cx, and both missing or invalid yields null.
     */
    public Share_CX getCxInfo() {
        if (cx_v3 != null && cx_v3.isValid()) {
            return cx_v3;
        }
        if (cx != null && cx.isValid()) {
            return cx;
        }
        return null;
    }

    public Share_H5 getH5Info() {
        if (h5_v3 != null && h5_v3.isValid()) {
            return h5_v3;
        }
        if (h5 != null && h5.isValid()) {
            return h5;
        }
        return null;
    }

    /**
     * Only a poster carrying a poster_product gives a non-empty page type.
     */
    public String getFromPageType() {
        if (poster != null && poster.poster_product != null) {
            return "GoodsDetail";
        } else {
            return "";
        }
    }

    /**
     * Normalises a value to a string list: a String becomes one entry, and a List keeps only its
     * String elements in order. Anything else, including null, gives an empty list.
     */
    public static ArrayList<String> getArrayList(Object mObject) {
        ArrayList<String> list = new ArrayList<>();
        if (mObject instanceof String) {
            list.add((String)mObject);
        } else if (mObject instanceof List) {
            List objectList = (List)mObject;
            if (objectList.size() > 0) {
                for (Object item : objectList) {
                    if (item instanceof String) {
                        list.add((String)item);
                    }
                }
            }
        }
        return list;
    }

    public static ShareData convertShareInfo(String json) {
        return JSONUtil.parse(json, ShareData.class);
    }

    /**
     * 仅作为基本的内容校验
     */
    public boolean checkShareInfoValid() {
        // True when the chosen cx block has a wechat item, or the chosen h5 block has any channel
        // item or a non-empty share_url; otherwise false.
        if (getCxInfo() != null) {
            if (getCxInfo().wechat_friend != null || getCxInfo().wechat_moments != null) {
                return true;
            }
        }

        if (getH5Info() != null) {
            if (getH5Info().wechat_friend != null || getH5Info().wechat_moments != null || getH5Info().weibo != null
                    || getH5Info().qq_friend != null || getH5Info().qq_moments != null) {
                return true;
            }

            if (!TextUtils.isEmpty(getH5Info().share_url)) {
                return true;
            }
        }

        return false;
    }

    public static class Share_CX {
        public ShareItem wechat_friend;
        public ShareItem wechat_moments;

        public boolean isValid() {
            // Valid when either item is set.
            if (wechat_friend != null || wechat_moments != null) {
                return true;
            }
            return false;
        }
    }

    public static class Share_H5 {
        public ShareItem wechat_friend;
        public ShareItem wechat_moments;
        public String share_url;
        public ShareItem weibo;
        public ShareItem qq_friend;
        public ShareItem qq_moments;

        public boolean isValid() {
            if (wechat_friend != null || wechat_moments != null || qq_friend != null || qq_moments != null
                    || weibo != null) {
                return true;
            }
            // share_url alone also makes the block valid, but only when it is non-empty.
            if (!TextUtils.isEmpty(share_url)) {
                return true;
            }
            return false;
        }
    }

    public static class ShareItem {
        public String title;
        public String content;
        public String share_url;
        public String img_url;
        public List<String> img_url_list;
        public int env;

        // 有多张图时随机取一张
        public String getImageUrl() {
            // A list of three gives an index from 0 to 2 via Math.random()*3 truncated; a list of
            // one or none falls back to img_url, not to the list entry.
            if (img_url_list != null && img_url_list.size() > 1) {
                int position = (int)(Math.random() * img_url_list.size());
                return img_url_list.get(position);
            } else {
                return img_url;
            }
        }
    }

    /**
     * Poster image and product data; a non-null poster_product marks the share as coming from a
     * goods detail page in getFromPageType.
     */
    public static class SharePoster {
        public PosterItem poster;
        public PosterProduct poster_product;
    }

    public static class PosterItem {
        public String img_url; // 海报图
    }

    public static class PosterProduct {
        public String commodity_id;
        public String product_id;
        public String img_url;
        public String name; // 标题
        public String product_desc; // 文案
        public Object product_desc_array;
        public String goods_id; // 商品ID
        public float price; // 价格
        public float market_price; // 市场价
        public String desc_policy; // 文案规则
        public String share_url; // 链接
        public String share_content; // 商品分享的标题
    }
}
