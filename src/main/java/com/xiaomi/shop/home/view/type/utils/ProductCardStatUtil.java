/*
 * Builds the YPDTrackerSPM click (TOUCH) and exposure (VISIBLE) events for cards on home feed
 * pages. Every public builder maps the page key to SPM B through getSpmB, sets a fixed SPM C and
 * derives SPM D from the card's position. It also takes spm_stat and scm from the item's
 * mSpmParams when present, and adds A/B test params through HomeStatUtil before build(). Most
 * builders also copy source_type, source_id and content into a params map and merge the caller's
 * JSON params through addParamToStat. The builders differ in event type, jump URL source and SPM D
 * formula. The class keeps no mutable state.
 */
package com.xiaomi.shop.home.view.type.utils;

import android.text.TextUtils;

import com.xiaomi.mobilestats.HomeStatUtil;
import com.xiaomi.mobilestats.YPDTrackerSPM;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.spmstatsdk.utils.JsonUtil;
import com.xiaomi.view.type.model.HomeSectionItem;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static. Callers pass the page key, the card's HomeSectionItem, its zero-based
 * position (turned into SPM D) and an optional params object whose toString() is read as JSON.
 */
public class ProductCardStatUtil {

    /**
     * Log tag used only by addParamToStat when params are null or parse to nothing.
     */
    private static final String TAG = "ProductCardStatUtil";

    /**
     * SPM C for every card TOUCH and VISIBLE builder except the similar and feedback ones.
     */
    private static final String FEED = "feed";
    /**
     * SPM C for the two feedback-card builders.
     */
    private static final String FEEDBACK = "feedback";
    /**
     * Serves both as SPM C for similar cards and as the substring looked for in the jump URL when
     * choosing the next prefix.
     */
    private static final String SIMILAR = "similar";
    /**
     * Prefix put in front of every non-empty page key except ACCOUNT_CENTER, so "main" becomes
     * "home_main".
     */
    private static final String HOME = "home_";
    /**
     * The one page key passed through to SPM B unchanged.
     */
    private static final String ACCOUNT_CENTER = "account_center";

    /**
     * 获取微头条的TOUCH事件统计
     *
     * @param pageKey  SPM B
     * @param item     SPM数据来源
     * @param location SPM D
     */
    public static YPDTrackerSPM getMiCircleVideoCardTouchSpm(String pageKey, HomeSectionItem item, int location, Object params) {
        // item must be non-null because it is dereferenced here. Only non-null source fields are
        // added, so the map stays empty when mSpmParams is null or all three fields are null.
        HashMap<String, String> paramsMap = new HashMap<>();
        if (item.mSpmParams != null) {
            if (item.mSpmParams.sourceType != null) {
                paramsMap.put("source_type", item.mSpmParams.sourceType);
            }
            if (item.mSpmParams.sourceId != null) {
                paramsMap.put("source_id", item.mSpmParams.sourceId);
            }
            if (item.mSpmParams.content != null) {
                paramsMap.put("content", item.mSpmParams.content);
            }
        }

        // SPM D is one-based: location 0 gives "1" and location 4 gives "5". spm_stat and scm
        // become null when mSpmParams is absent, and spm_stat is also null when its getter returns
        // null.
        YPDTrackerSPM.SPMBuilder builder = new YPDTrackerSPM.SPMBuilder()
                .type("TOUCH")
                .SPM_B(getSpmB(pageKey))
                .SPM_C(FEED)
                .SPM_D(String.valueOf(location + 1))
                .mJumpUrl(item.mJumpUrl != null ? item.mJumpUrl : null)
                .paramsMap(paramsMap)
                .spm_stat(item.mSpmParams != null && item.mSpmParams.getSpm_stat() != null
                        ? item.mSpmParams.getSpm_stat() : null)
                .scm(item.mSpmParams != null ? item.mSpmParams.getScm() : null);
        // Caller params go into the map returned by getParamsMap. A key in params that is already
        // there, such as "content", overwrites the value copied from mSpmParams.
        addParamToStat(builder, params);
        HomeStatUtil.addABTestParamToStat(builder);
        return builder.build();
    }


    /**
     * 获取直播的TOUCH事件统计
     *
     * @param pageKey  SPM B
     * @param item     SPM数据来源
     * @param location SPM D
     */
    public static YPDTrackerSPM getLiveCardTouchSpm(String pageKey, HomeSectionItem item, int location, Object params) {
        // Besides item, item.mLiveInfo must be non-null, because the jump URL below is read from
        // it without a check.
        HashMap<String, String> paramsMap = new HashMap<>();
        if (item.mSpmParams != null) {
            if (item.mSpmParams.sourceType != null) {
                paramsMap.put("source_type", item.mSpmParams.sourceType);
            }
            if (item.mSpmParams.sourceId != null) {
                paramsMap.put("source_id", item.mSpmParams.sourceId);
            }
            if (item.mSpmParams.content != null) {
                paramsMap.put("content", item.mSpmParams.content);
            }
        }

        // 直播卡片的跳转地址取自liveInfo
        YPDTrackerSPM.SPMBuilder builder = new YPDTrackerSPM.SPMBuilder()
                .type("TOUCH")
                .SPM_B(getSpmB(pageKey))
                .SPM_C(FEED)
                .SPM_D(String.valueOf(location + 1))
                .paramsMap(paramsMap)
                .mJumpUrl(item.mLiveInfo.getLiveJumpUrl() != null ? item.mLiveInfo.getLiveJumpUrl() : null)
                .spm_stat(item.mSpmParams != null && item.mSpmParams.getSpm_stat() != null
                        ? item.mSpmParams.getSpm_stat() : null)
                .scm(item.mSpmParams != null ? item.mSpmParams.getScm() : null);
        // Here A/B params are added before caller params, the reverse of the order in the MiCircle
        // and product touch builders.
        HomeStatUtil.addABTestParamToStat(builder);
        addParamToStat(builder, params);
        return builder.build();
    }

    /**
     * TOUCH event for a product video card, recorded with the same fields as getProductTouchSpm:
     * SPM C "feed", SPM D location + 1 and the item's own jump URL.
     */
    public static YPDTrackerSPM getProductVideoCardTouchSpm(String pageKey, HomeSectionItem item, int location, Object params) {
        HashMap<String, String> paramsMap = new HashMap<>();
        if (item.mSpmParams != null) {
            if (item.mSpmParams.sourceType != null) {
                paramsMap.put("source_type", item.mSpmParams.sourceType);
            }
            if (item.mSpmParams.sourceId != null) {
                paramsMap.put("source_id", item.mSpmParams.sourceId);
            }
            if (item.mSpmParams.content != null) {
                paramsMap.put("content", item.mSpmParams.content);
            }
        }

        YPDTrackerSPM.SPMBuilder builder = new YPDTrackerSPM.SPMBuilder()
                .type("TOUCH")
                .SPM_B(getSpmB(pageKey))
                .SPM_C(FEED)
                .SPM_D(String.valueOf(location + 1))
                .mJumpUrl(item.mJumpUrl != null ? item.mJumpUrl : null)
                .paramsMap(paramsMap)
                .spm_stat(item.mSpmParams != null && item.mSpmParams.getSpm_stat() != null
                        ? item.mSpmParams.getSpm_stat() : null)
                .scm(item.mSpmParams != null ? item.mSpmParams.getScm() : null);
        addParamToStat(builder, params);
        HomeStatUtil.addABTestParamToStat(builder);
        return builder.build();
    }

    /**
     * 获取商品卡片的TOUCH事件统计
     *
     * @param pageKey  SPM B
     * @param item     SPM数据来源
     * @param location SPM D
     */
    public static YPDTrackerSPM getProductTouchSpm(String pageKey, HomeSectionItem item, int location, Object params) {

        // Only non-null source fields enter the map. If mSpmParams is null, the only params come
        // from the params argument.
        HashMap<String, String> paramsMap = new HashMap<>();
        if (item.mSpmParams != null) {
            if (item.mSpmParams.sourceType != null) {
                paramsMap.put("source_type", item.mSpmParams.sourceType);
            }
            if (item.mSpmParams.sourceId != null) {
                paramsMap.put("source_id", item.mSpmParams.sourceId);
            }
            if (item.mSpmParams.content != null) {
                paramsMap.put("content", item.mSpmParams.content);
            }
        }

        YPDTrackerSPM.SPMBuilder builder = new YPDTrackerSPM.SPMBuilder()
                .type("TOUCH")
                .SPM_B(getSpmB(pageKey))
                .SPM_C(FEED)
                .SPM_D(String.valueOf(location + 1))
                .mJumpUrl(item.mJumpUrl != null ? item.mJumpUrl : null)
                .spm_stat(item.mSpmParams != null && item.mSpmParams.getSpm_stat() != null
                        ? item.mSpmParams.getSpm_stat() : null)
                .paramsMap(paramsMap)
                .scm(item.mSpmParams != null ? item.mSpmParams.getScm() : null);
        addParamToStat(builder, params);
        HomeStatUtil.addABTestParamToStat(builder);
        return builder.build();
    }

    /**
     * Card-level click with no position argument, so SPM D is always "1". No source-field map is
     * built here, so any paramsMap entries set by this method come from params.
     */
    public static YPDTrackerSPM getCardBaseTouchSpm(String pageKey, HomeSectionItem item, Object params) {
        YPDTrackerSPM.SPMBuilder builder = new YPDTrackerSPM.SPMBuilder()
                .type("TOUCH")
                .SPM_B(getSpmB(pageKey))
                .SPM_C(FEED)
                .SPM_D(String.valueOf(1))
                .mJumpUrl(item.mJumpUrl != null ? item.mJumpUrl : null)
                .spm_stat(item.mSpmParams != null && item.mSpmParams.getSpm_stat() != null
                        ? item.mSpmParams.getSpm_stat() : null)
                .scm(item.mSpmParams != null ? item.mSpmParams.getScm() : null);
        addParamToStat(builder, params);
        HomeStatUtil.addABTestParamToStat(builder);
        return builder.build();
    }

    /**
     * TOUCH event for an image floor, with the same fields as the product touch builders under SPM
     * C "feed". Like the live builder, it adds A/B params before caller params.
     */
    public static YPDTrackerSPM getImageFloorTouchSpm(String pageKey, HomeSectionItem item, int location, Object params) {
        HashMap<String, String> paramsMap = new HashMap<>();
        if (item.mSpmParams != null) {
            if (item.mSpmParams.sourceType != null) {
                paramsMap.put("source_type", item.mSpmParams.sourceType);
            }
            if (item.mSpmParams.sourceId != null) {
                paramsMap.put("source_id", item.mSpmParams.sourceId);
            }
            if (item.mSpmParams.content != null) {
                paramsMap.put("content", item.mSpmParams.content);
            }
        }

        YPDTrackerSPM.SPMBuilder builder = new YPDTrackerSPM.SPMBuilder()
                .type("TOUCH")
                .SPM_B(getSpmB(pageKey))
                .SPM_C(FEED)
                .SPM_D(String.valueOf(location + 1))
                .mJumpUrl(item.mJumpUrl != null ? item.mJumpUrl : null)
                .paramsMap(paramsMap)
                .spm_stat(item.mSpmParams != null && item.mSpmParams.getSpm_stat() != null
                        ? item.mSpmParams.getSpm_stat() : null)
                .scm(item.mSpmParams != null ? item.mSpmParams.getScm() : null);
        HomeStatUtil.addABTestParamToStat(builder);
        addParamToStat(builder, params);
        return builder.build();
    }

    /**
     * 获取商品卡片的VISIBLE事件统计
     *
     * @param pageKey  SPM B
     * @param item     SPM数据来源
     * @param location SPM D
     */
    public static YPDTrackerSPM getProductVisibleSpm(String pageKey, HomeSectionItem item, int location, Object params) {
        // Source fields are gathered the same way as in getProductTouchSpm, so an exposure and a
        // later click of the same card carry the same source_type, source_id and content.
        HashMap<String, String> paramsMap = new HashMap<>();
        if (item.mSpmParams != null) {
            if (item.mSpmParams.sourceType != null) {
                paramsMap.put("source_type", item.mSpmParams.sourceType);
            }
            if (item.mSpmParams.sourceId != null) {
                paramsMap.put("source_id", item.mSpmParams.sourceId);
            }
            if (item.mSpmParams.content != null) {
                paramsMap.put("content", item.mSpmParams.content);
            }
        }

        // Only the event type differs from getProductTouchSpm: for equal inputs, SPM B, C and D
        // and the jump URL match those of the click event.
        YPDTrackerSPM.SPMBuilder builder = new YPDTrackerSPM.SPMBuilder()
                .type("VISIBLE")
                .SPM_B(getSpmB(pageKey))
                .SPM_C(FEED)
                .SPM_D(String.valueOf(location + 1))
                .mJumpUrl(item.mJumpUrl != null ? item.mJumpUrl : null)
                .spm_stat(item.mSpmParams != null && item.mSpmParams.getSpm_stat() != null
                        ? item.mSpmParams.getSpm_stat() : null)
                .paramsMap(paramsMap)
                .scm(item.mSpmParams != null ? item.mSpmParams.getScm() : null);
        HomeStatUtil.addABTestParamToStat(builder);
        addParamToStat(builder, params);
        return builder.build();
    }

    /**
     * 获取直播卡片的VISIBLE事件统计
     *
     * @param pageKey  SPM B
     * @param item     SPM数据来源
     * @param location SPM D
     */
    public static YPDTrackerSPM getLiveCardVisibleSpm(String pageKey, HomeSectionItem item, int location, Object params) {
        // item.mLiveInfo must be non-null here too, because its jump URL is read unchecked below.
        HashMap<String, String> paramsMap = new HashMap<>();
        if (item.mSpmParams != null) {
            if (item.mSpmParams.sourceType != null) {
                paramsMap.put("source_type", item.mSpmParams.sourceType);
            }
            if (item.mSpmParams.sourceId != null) {
                paramsMap.put("source_id", item.mSpmParams.sourceId);
            }
            if (item.mSpmParams.content != null) {
                paramsMap.put("content", item.mSpmParams.content);
            }
        }

        // 直播卡片的跳转地址取自liveInfo
        YPDTrackerSPM.SPMBuilder builder = new YPDTrackerSPM.SPMBuilder()
                .type("VISIBLE")
                .SPM_B(getSpmB(pageKey))
                .SPM_C(FEED)
                .SPM_D(String.valueOf(location + 1))
                .mJumpUrl(item.mLiveInfo.getLiveJumpUrl() != null ? item.mLiveInfo.getLiveJumpUrl() : null)
                .spm_stat(item.mSpmParams != null && item.mSpmParams.getSpm_stat() != null
                        ? item.mSpmParams.getSpm_stat() : null)
                .paramsMap(paramsMap)
                .scm(item.mSpmParams != null ? item.mSpmParams.getScm() : null);
        // Caller params are merged last, so they can overwrite any key put into the map before
        // them, such as the copied source fields.
        HomeStatUtil.addABTestParamToStat(builder);
        addParamToStat(builder, params);
        return builder.build();
    }

    /**
     * 获取商品视频卡片的VISIBLE事件统计
     *
     * @param pageKey  SPM B
     * @param item     SPM数据来源
     * @param location SPM D
     */
    public static YPDTrackerSPM getProductVideoCardVisibleSpm(String pageKey, HomeSectionItem item, int location, Object params) {
        // Same source-field map as the product video touch builder, so the VISIBLE and TOUCH
        // events for one video card line up.
        HashMap<String, String> paramsMap = new HashMap<>();
        if (item.mSpmParams != null) {
            if (item.mSpmParams.sourceType != null) {
                paramsMap.put("source_type", item.mSpmParams.sourceType);
            }
            if (item.mSpmParams.sourceId != null) {
                paramsMap.put("source_id", item.mSpmParams.sourceId);
            }
            if (item.mSpmParams.content != null) {
                paramsMap.put("content", item.mSpmParams.content);
            }
        }

        YPDTrackerSPM.SPMBuilder builder = new YPDTrackerSPM.SPMBuilder()
                .type("VISIBLE")
                .SPM_B(getSpmB(pageKey))
                .SPM_C(FEED)
                .SPM_D(String.valueOf(location + 1))
                .mJumpUrl(item.mJumpUrl != null ? item.mJumpUrl : null)
                .paramsMap(paramsMap)
                .spm_stat(item.mSpmParams != null && item.mSpmParams.getSpm_stat() != null
                        ? item.mSpmParams.getSpm_stat() : null)
                .scm(item.mSpmParams != null ? item.mSpmParams.getScm() : null);
        // A/B params go first and caller params second, matching the other VISIBLE builders.
        HomeStatUtil.addABTestParamToStat(builder);
        addParamToStat(builder, params);
        return builder.build();
    }

    /**
     * 获取微头条视频卡片的VISIBLE事件统计
     *
     * @param pageKey  SPM B
     * @param item     SPM数据来源
     * @param location SPM D
     */
    public static YPDTrackerSPM getMiCircleVideoCardVisibleSpm(String pageKey, HomeSectionItem item, int location, Object params) {
        // Source fields are copied only when non-null, as in every feed builder.
        HashMap<String, String> paramsMap = new HashMap<>();
        if (item.mSpmParams != null) {
            if (item.mSpmParams.sourceType != null) {
                paramsMap.put("source_type", item.mSpmParams.sourceType);
            }
            if (item.mSpmParams.sourceId != null) {
                paramsMap.put("source_id", item.mSpmParams.sourceId);
            }
            if (item.mSpmParams.content != null) {
                paramsMap.put("content", item.mSpmParams.content);
            }
        }

        YPDTrackerSPM.SPMBuilder builder = new YPDTrackerSPM.SPMBuilder()
                .type("VISIBLE")
                .SPM_B(getSpmB(pageKey))
                .SPM_C(FEED)
                .SPM_D(String.valueOf(location + 1))
                .mJumpUrl(item.mJumpUrl != null ? item.mJumpUrl : null)
                .paramsMap(paramsMap)
                .spm_stat(item.mSpmParams != null && item.mSpmParams.getSpm_stat() != null
                        ? item.mSpmParams.getSpm_stat() : null)
                .scm(item.mSpmParams != null ? item.mSpmParams.getScm() : null);
        // Same order as the other VISIBLE builders: A/B params, then caller params.
        HomeStatUtil.addABTestParamToStat(builder);
        addParamToStat(builder, params);
        return builder.build();
    }

    /**
     * 相似商品卡片的TOUCH事件统计
     *
     * @param pageKey  SPM B
     * @param item     SPM数据来源
     * @param pos      SPM D 千位部分
     * @param location SPM D 低位部分
     */
    public static YPDTrackerSPM getSimilarTouchSpm(String pageKey, HomeSectionItem item, int pos, int location, Object params) {
        // next gets a prefix only for a non-empty jump URL. For id 42, a URL containing "similar"
        // gives "similar.42", any other non-empty URL gives "product.42", and a null or empty URL
        // gives just "42".
        String next = "";
        if (!TextUtils.isEmpty(item.mJumpUrl)) {
            next = item.mJumpUrl.contains(SIMILAR) ? SIMILAR + "." : "product.";
        }

        // SPM D packs two indices into one number, pos * 1000 + (location + 1). For example, pos 2
        // and location 0 give "2001". location must stay below 999 for the two parts not to run
        // into each other. No source-field map is built for this event.
        YPDTrackerSPM.SPMBuilder builder = new YPDTrackerSPM.SPMBuilder()
                .type("TOUCH")
                .SPM_B(getSpmB(pageKey))
                .SPM_C(SIMILAR)
                .SPM_D(String.valueOf(pos * 1000 + (location + 1)))
                .next(next + item.id)
                .mJumpUrl(item.mJumpUrl != null ? item.mJumpUrl : null)
                .spm_stat(item.mSpmParams != null && item.mSpmParams.getSpm_stat() != null
                        ? item.mSpmParams.getSpm_stat() : null)
                .scm(item.mSpmParams != null ? item.mSpmParams.getScm() : null);
        addParamToStat(builder, params);
        HomeStatUtil.addABTestParamToStat(builder);
        return builder.build();
    }

    /**
     * The jump URL comes from the srcJumpUrl argument rather than from the item. With no params
     * argument, only the source fields and A/B params enter the event.
     */
    public static YPDTrackerSPM getFeedBackCardTouchSpm(String pageKey, HomeSectionItem item, int position, int location, String srcJumpUrl) {
        HashMap<String, String> paramsMap = new HashMap<>();
        if (item.mSpmParams != null) {
            if (item.mSpmParams.sourceType != null) {
                paramsMap.put("source_type", item.mSpmParams.sourceType);
            }
            if (item.mSpmParams.sourceId != null) {
                paramsMap.put("source_id", item.mSpmParams.sourceId);
            }
            if (item.mSpmParams.content != null) {
                paramsMap.put("content", item.mSpmParams.content);
            }
        }

        // Unlike the similar builder, the outer index is shifted and location is not: position 0
        // and location 3 give "1003".
        YPDTrackerSPM.SPMBuilder builder = new YPDTrackerSPM.SPMBuilder()
                .type("TOUCH")
                .SPM_B(getSpmB(pageKey))
                .SPM_C(FEEDBACK)
                .SPM_D(String.valueOf((position + 1) * 1000 + location))
                .mJumpUrl(srcJumpUrl)
                .spm_stat(item.mSpmParams != null && item.mSpmParams.getSpm_stat() != null
                        ? item.mSpmParams.getSpm_stat() : null)
                .paramsMap(paramsMap)
                .scm(item.mSpmParams != null ? item.mSpmParams.getScm() : null);
        // A/B params are the only extras added. addParamToStat is never called here.
        HomeStatUtil.addABTestParamToStat(builder);
        return builder.build();
    }

    /**
     * VISIBLE counterpart of getFeedBackCardTouchSpm, with the same SPM D formula, so position 0
     * and location 3 again give "1003".
     */
    public static YPDTrackerSPM getFeedBackCardVisibleSpm(String pageKey, HomeSectionItem item, int position, int location, String srcJumpUrl) {
        HashMap<String, String> paramsMap = new HashMap<>();
        if (item.mSpmParams != null) {
            if (item.mSpmParams.sourceType != null) {
                paramsMap.put("source_type", item.mSpmParams.sourceType);
            }
            if (item.mSpmParams.sourceId != null) {
                paramsMap.put("source_id", item.mSpmParams.sourceId);
            }
            if (item.mSpmParams.content != null) {
                paramsMap.put("content", item.mSpmParams.content);
            }
        }

        YPDTrackerSPM.SPMBuilder builder = new YPDTrackerSPM.SPMBuilder()
                .type("VISIBLE")
                .SPM_B(getSpmB(pageKey))
                .SPM_C(FEEDBACK)
                .SPM_D(String.valueOf((position + 1) * 1000 + location))
                .mJumpUrl(srcJumpUrl)
                .spm_stat(item.mSpmParams != null && item.mSpmParams.getSpm_stat() != null
                        ? item.mSpmParams.getSpm_stat() : null)
                .paramsMap(paramsMap)
                .scm(item.mSpmParams != null ? item.mSpmParams.getScm() : null);
        HomeStatUtil.addABTestParamToStat(builder);
        return builder.build();
    }

    /**
     * Null and "" both map to "". "account_center" is returned as is. Any other key gets the
     * "home_" prefix, so "main" gives "home_main".
     */
    private static String getSpmB(String pageKey) {
        if (TextUtils.isEmpty(pageKey)) {
            return "";
        }
        if (!TextUtils.isEmpty(pageKey)) {
            if (TextUtils.equals(pageKey, ACCOUNT_CENTER)) {
                return pageKey;
            } else {
                return HOME + pageKey;
            }
        }
        return "";
    }

    // 将params按json解析后并入builder的paramsMap
    public static void addParamToStat(YPDTrackerSPM.SPMBuilder builder, Object params) {
        // Reuses the builder's current map when it has one, so entries set before this call are
        // kept. Otherwise it starts from an empty map.
        HashMap<String, String> paramsMaps = builder.getParamsMap() == null ? new HashMap<String, String>()
                : builder.getParamsMap();
        if (params != null) {
            // params.toString() is parsed as JSON, and each value is stored through toString(), so
            // a number 5 is stored as "5".
            HashMap<String, Object> extraMap = JsonUtil.jsonToMap(params.toString());
            for (Map.Entry<String, Object> i : extraMap.entrySet()) {
                paramsMaps.put(i.getKey(), i.getValue().toString());
            }

            // An empty parse result is only logged, and nothing is added.
            if (extraMap.isEmpty()) {
                Log.i(TAG, "addParamToStat empty" + builder);
            }
        } else {
            Log.i(TAG, "addParamToStat is null" + builder);
        }
        // The map is written back only when it has entries, so with no source fields and no params
        // the builder's paramsMap is left as it was.
        if (!paramsMaps.isEmpty()) {
            builder.paramsMap(paramsMaps);
        }
    }

}
