/*
 * Parses per-goods activity state out of a JSON response object: status, start and end times, a
 * registration flag, a token and an optional tip. It records the server and client clocks at parse
 * time so getLeftMilSeconds can count down even when the device clock is skewed. parseHdInfo reads
 * a single goods entry under "status", parseComboHdInfo reads each child under "comStatus", and
 * both build entries with parseOneGoodsHdInfo. calComboHdInfoBySelectedChild merges the children
 * into one entry that carries the highest status.
 */
package com.xiaomi.shop.lib.addcart;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.xiaomi.shop2.util.JSONUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class HdInfo {

    /**
     * needVerify returns true for these two vcode values and for no others.
     */
    public static final String VCODE_TYPE_4 = "4";
    public static final String VCODE_TYPE_5 = "5";

    /**
     * Replaces a missing, zero or negative delay value from the response.
     */
    public static final int DEFAULT_DELAY_SECONDS = 10;
    /**
     * The allowed gap, in milliseconds, between the client and server clocks before
     * getLeftMilSeconds uses the server-based formula.
     */
    private static final long FIVE_SECONDS = 5000;
    /**
     * 3,600,000 milliseconds.
     */
    public static final long ONE_HOUR = 1000 * 60 * 60;

    /**
     * Milliseconds, from the response's "stime" seconds times 1000; clientTime is the device time
     * captured at the same parse.
     */
    private long serverTime;
    private long clientTime;
    private int delayTime;
    private String vcode;

    private HdState status;
    private long hdStartTime;
    private long hdEndTime;
    private boolean registed;
    private boolean max;

    private String token;

    private Tip tip;


    public HdInfo() {

    }

    /**
     * Copies the fields one by one; tip is shared, not cloned. A null argument leaves every field
     * at its default, including a null status.
     */
    public HdInfo(HdInfo hdInfo) {
        if (hdInfo == null) {
            return;
        }

        serverTime = hdInfo.serverTime;
        clientTime = hdInfo.clientTime;
        delayTime = hdInfo.delayTime;
        vcode = hdInfo.vcode;

        status = hdInfo.status;
        hdStartTime = hdInfo.hdStartTime;
        hdEndTime = hdInfo.hdEndTime;
        token = hdInfo.token;
        max = hdInfo.max;
        tip = hdInfo.tip;
        registed = hdInfo.registed;

    }

    public HdState getStatus() {
        return status;
    }

    /**
     * Within 5000 ms of skew this is simply start minus now. Otherwise it uses server-relative
     * time. For example, start 1,000,000, server 900,000, client 500,000 and now 520,000 give
     * 1,000,000 - 900,000 - 20,000 = 80,000. Negative results clamp to 0.
     */
    public long getLeftMilSeconds() {
        long currMil = System.currentTimeMillis();
        long leftMil;
        if (Math.abs(clientTime - serverTime) <= FIVE_SECONDS) {
            leftMil = hdStartTime - currMil;
        } else {
            leftMil = hdStartTime - serverTime - (currMil - clientTime);
        }
        return leftMil > 0 ? leftMil : 0;
    }

    /**
     * For example, "4" and "5" return true, while "" or "3" return false.
     */
    public boolean needVerify() {
        if (TextUtils.isEmpty(vcode)) {
            return false;
        }

        if (VCODE_TYPE_4.equals(vcode)) {
            return true;
        }

        if (VCODE_TYPE_5.equals(vcode)) {
            return true;
        }
        return false;
    }

    public String getVcode() {
        return vcode;
    }

    public boolean isRegisted() {
        return registed;
    }

    public int getDelayTime() {
        return delayTime;
    }


    public String getToken() {
        return token;
    }

    public boolean isMax() {
        return max;
    }

    public Tip getTip() {
        return tip;
    }

    /**
     * Returns null when the JSON object or goods id is missing, or when there is no "status"
     * object or no entry for this goods id. A missing "stime" gives a server time of 0.
     */
    public static HdInfo parseHdInfo(JSONObject jsonObject, String goodsId) {
        if (jsonObject == null || TextUtils.isEmpty(goodsId)) {
            return null;
        }

        JSONObject status = jsonObject.optJSONObject("status");
        if (status == null) {
            return null;
        }

        JSONObject goodsStatus = status.optJSONObject(goodsId);
        if (goodsStatus == null) {
            return null;
        }

        long serverTime = jsonObject.optLong("stime") * 1000;
        long clientTime = System.currentTimeMillis();
        // The vcode and the delay are read once from the top level and shared by every goods entry
        // parsed from this response.
        String vCode = jsonObject.optString("dbe5a2");
        int delayTime = jsonObject.optInt("d22a51");
        // For example, a missing delay reads as 0 and becomes 10.
        if (delayTime <= 0) {
            delayTime = DEFAULT_DELAY_SECONDS;
        }

        return parseOneGoodsHdInfo(goodsStatus, serverTime, clientTime, delayTime, vCode);
    }

    /**
     * Returns a map from each child goods id under "comStatus".goodsId to its parsed info. A child
     * whose value is not a JSON object is stored as null. Returns null under the same
     * missing-input rules as parseHdInfo.
     */
    public static HashMap<String, HdInfo> parseComboHdInfo(JSONObject jsonObject, String goodsId) {
        if (jsonObject == null || TextUtils.isEmpty(goodsId)) {
            return null;
        }

        JSONObject comStatus = jsonObject.optJSONObject("comStatus");
        if (comStatus == null) {
            return null;
        }

        JSONObject goodsStatus = comStatus.optJSONObject(goodsId);
        if (goodsStatus == null) {
            return null;
        }

        long serverTime = jsonObject.optLong("stime") * 1000;
        long clientTime = System.currentTimeMillis();
        String vCode = jsonObject.optString("dbe5a2");
        int delayTime = jsonObject.optInt("d22a51");
        if (delayTime <= 0) {
            delayTime = DEFAULT_DELAY_SECONDS;
        }

        HashMap<String, HdInfo> map = new HashMap<>();

        Iterator<String> gIds = goodsStatus.keys();
        while (gIds.hasNext()) {
            String gid = gIds.next();
            HdInfo hdInfo = parseOneGoodsHdInfo(goodsStatus.optJSONObject(gid), serverTime, clientTime, delayTime, vCode);
            map.put(gid, hdInfo);
        }

        return map;
    }

    /**
     * Start and end times arrive in seconds and are stored in milliseconds. The "hdurl" string is
     * stored as the token. max defaults to false.
     */
    private static HdInfo parseOneGoodsHdInfo(JSONObject jsonObject, long serverTime, long clientTime, int delayTime, String vCode) {
        if (jsonObject == null) {
            return null;
        }

        HdInfo hdInfo = new HdInfo();

        hdInfo.serverTime = serverTime;
        hdInfo.clientTime = clientTime;
        hdInfo.delayTime = delayTime;
        hdInfo.vcode = vCode;

        hdInfo.status = HdState.convertStatus(jsonObject.optInt("hdstatus"));
        hdInfo.hdStartTime = jsonObject.optLong("starttime") * 1000;
        hdInfo.hdEndTime = jsonObject.optLong("endtime") * 1000;
        hdInfo.registed = jsonObject.optBoolean("reg");

        hdInfo.token = jsonObject.optString("hdurl");
        hdInfo.max = jsonObject.optBoolean("max", false);

        String tipJson = jsonObject.optString("tips");
        if (!TextUtils.isEmpty(tipJson)) {
            // The tip is kept only when parsing succeeds and both title and desc are non-empty;
            // otherwise tip stays null.
            Tip tip = JSONUtil.parse(tipJson, Tip.class);
            if (tip != null && tip.isValid()) {
                hdInfo.tip = tip;
            }
        }

        return hdInfo;
    }

    /**
     * Starts from a copy of the first entry, so every field except status comes from it. Status is
     * then raised to the largest child status according to isBiggerThan. If the first entry is
     * null or has no status, no merge happens.
     */
    public static HdInfo calComboHdInfoBySelectedChild(List<HdInfo> hdInfoList) {
        if (hdInfoList == null || hdInfoList.isEmpty()) {
            return null;
        }

        HdInfo comHdInfo = new HdInfo(hdInfoList.get(0));

        for (int j = 1; j < hdInfoList.size(); j++) {
            HdInfo hdInfo = hdInfoList.get(j);
            if (hdInfo != null && comHdInfo.status != null && hdInfo.status != null) {
                //取各状态中较大的那个
                if (hdInfo.status.isBiggerThan(comHdInfo.status)) {
                    comHdInfo.status = hdInfo.status;
                }
            }
        }
        return comHdInfo;
    }

    /**
     * Filled by JSONUtil.parse from the "tips" string; desc is mapped from the JSON name "des".
     */
    public static class Tip {
        public String title;

        public String icon;

        @JSONField(name = "des")
        public String desc;

        public boolean isValid() {
            return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc);
        }
    }

}
