/*
 * Decides whether pop-ups may be shown or queued and records when they were. It keeps daily
 * counters in a per-account SharedPreferences file and timestamps in SaveUtils, both keyed by MD5
 * digests of the account and a url or id. shouldShowPopUpWindow opens the preference file and
 * stages edits that only saveData commits, so saveData must follow it. resolvePopWindow filters
 * server pop data through shouldAddPop and hands entries to the window service;
 * requestCouponExpire asks the server for expiring coupons and reports the result through
 * ExpireCallBack.
 */
package com.xiaomi.youpin.globalpopwindow.popwindow;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sankuai.waimai.router.Router;
import com.xiaomi.plugin.AsyncCallback;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.common.util.DateUtils;
import com.xiaomi.youpin.common.util.SaveUtils;
import com.xiaomi.youpin.common.util.crypto.MD5Utils;
import com.xiaomi.youpin.common.webview.bridge.BridgeModuleManager;
import com.xiaomi.youpin.component.bizservices.IGlobalWindowService;
import com.xiaomi.youpin.globalpopwindow.bean.CouponExpireBean;
import com.xiaomi.youpin.log.LogUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PopWindowHelper {
    private static final String TAG = "YouPinWebViewManager";
    /**
     * Lazily created singleton; the context passed to with() is not stored.
     */
    private static PopWindowHelper mInstance;
    private static final String LAST_TIME = "lastTime";
    /**
     * True while edits staged in mEdit have not been applied.
     */
    private boolean mChange = false;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEdit;

    public interface ExpireCallBack {
        void satisfy();

        void dissatisfy();
    }

    private final String URL_COUPON_EXPIRE = "/mtop/mf/lego/coupon/toExpire";

    private PopWindowHelper(Context context) {
    }

    public static PopWindowHelper with(Context context) {
        if (mInstance == null) {
            synchronized (PopWindowHelper.class) {
                if (mInstance == null) {
                    mInstance = new PopWindowHelper(context);
                }
            }
        }
        return mInstance;
    }

    public void saveData() {
        // saveData does nothing until shouldShowPopUpWindow has staged edits, which also keeps the
        // unset mEdit from being used.
        if (!mChange) {
            return;
        }
        mChange = false;
        try {
            mEdit.apply();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    public boolean shouldShowPopUpWindow(Context context, int popId, int maxCount, String itemUrl) {
        String account = XmPluginHostApi.instance().getAccountId();
        // Logged-out users share the counters of account "0".
        if (TextUtils.equals("", account)) {
            account = "0";
        }
        // The preference file name is the MD5 digest of "popwindow_" plus the account, so each
        // account keeps separate counters.
        mSharedPreferences = context.getSharedPreferences(MD5Utils.getMd5Digest("popwindow_" + account), Context.MODE_PRIVATE);
        mEdit = mSharedPreferences.edit();
        long Time = System.currentTimeMillis();
        long lastTime = mSharedPreferences.getLong(LAST_TIME, 0);
        int showCount = mSharedPreferences.getInt("" + popId, 0);
        boolean newDay = false;
        // With no record yet, or when DateUtils finds the last reset outside a one-day window, the
        // time is reset to now and every count starts from 0.
        if (lastTime == 0 || !DateUtils.isInSeveralDay(1, lastTime, Time)) {
            mEdit.putLong(LAST_TIME, Time);
            mChange = true;
            newDay = true;
            showCount = 0;
        }
        // maxCount 0 means unlimited: the pop-up always shows and its count is not increased.
        if (maxCount == 0) {
            insertPopItem(MD5Utils.getMd5Digest("popwindow_" + account + " " + itemUrl));
            return true;
        }
        // Example: maxCount 2 with a stored count of 1 on the same day gives 1 < 2, so 2 is staged
        // and true is returned. The next call gives 2 < 2 and returns false.
        if (newDay || showCount < maxCount) {
            mEdit.putInt("" + popId, showCount + 1);
            mChange = true;
            // Records the show time in SaveUtils under a digest of the account and item url.
            insertPopItem(MD5Utils.getMd5Digest("popwindow_" + account + " " + itemUrl));
            return true;
        }
        return false;
    }

    public void requestCouponExpire(int interval, ExpireCallBack callback) {
        JsonArray data = new JsonArray();
        // The request body is a JSON array of an empty object followed by the interval, for
        // example [{},3].
        data.add(new JsonObject());
        data.add(interval);
        XmPluginHostApi.instance().sendYouPinNewRequest("POST", URL_COUPON_EXPIRE, data.toString(), false, false, new AsyncCallback<String, com.xiaomi.plugin.Error>() {
            @Override
            public void onSuccess(String value) {
                if (!TextUtils.isEmpty(value)) {
                    Type type = new TypeToken<List<CouponExpireBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // The response is parsed as a list of CouponExpireBean. A null or empty list,
                    // an empty body or a failed request all call dissatisfy.
                    List<CouponExpireBean> coupons = gson.fromJson(value, type);
                    if (coupons == null || coupons.size() <= 0) {
                        callback.dissatisfy();
                        return;
                    }
                    // Coupons are handed to the bridge module manager before satisfy is called.
                    BridgeModuleManager.getInstance().saveCoupon(coupons);
                    callback.satisfy();
                } else {
                    callback.dissatisfy();
                }
            }

            @Override
            public void onFailure(com.xiaomi.plugin.Error error) {
                callback.dissatisfy();
            }
        });
    }

    public void insertPopItem(String url) {
        SaveUtils.put(url, System.currentTimeMillis());
    }

    public long queryPopData(String url) {
        return SaveUtils.getLong(url, 0);
    }

    public boolean shouldAddPop(HashMap<String, Object> data) {
        if (data == null) {
            return false;
        }
        Object mTimes = data.get("times");
        Object popTimes = data.get("popTime");
        // Gson numbers arrive as Double, and other values are cast to Integer. A missing "times"
        // or "popTime" throws, which the list form of resolvePopWindow catches and skips.
        int times = mTimes instanceof Double ? ((Double) mTimes).intValue() : (int) mTimes;
        int popTime = popTimes instanceof Double ? ((Double) popTimes).intValue() : (int) popTimes;
        return shouldAddPop((String) data.get("pageUrl"), times, (String) data.get("id"), popTime);
    }

    public boolean shouldAddPop(String url, int times, String id, int popTime) {
        String account = XmPluginHostApi.instance().getAccountId();
        long lastTime = queryPopData(MD5Utils.getMd5Digest("popwindow_" + (TextUtils.equals("", account) ? "0" : account) + " " + id));
        long currentTime = System.currentTimeMillis();
        // Shows if no time is recorded for this id, or the last one is outside the "times"-day
        // window; otherwise only if popTime is 0. Example: times 3 with a show yesterday is inside
        // the window, so the result depends on popTime.
        if (lastTime == 0 || !DateUtils.isInSeveralDay(times, lastTime, currentTime)) {
            return true;
        }
        if (popTime == 0) {
            return true;
        }
        return false;
    }

    public void resolvePopWindow(@NotNull List<HashMap<String, Object>> popData, String id) {
        // Only the first entry that passes shouldAddPop is queued; break stops the loop. An
        // exception skips to the next entry.
        for (HashMap<String, Object> data : popData) {
            if (data == null) {
                continue;
            }
            try {
                if (!shouldAddPop(data)) {
                    LogUtils.d(TAG, "popwindow linkUrl = null");
                    continue;
                }
                data.put("pageId", id);
                IGlobalWindowService windowService = Router.getService(IGlobalWindowService.class, "PopwindowService");
                // Window type 1 is the dispatcher's TYPE_POP_WINDOW; the background colour is
                // passed as empty.
                windowService.addPopWindowInArray(1, "", data);
                break;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the list form, this form queues the data without checking shouldAddPop.
     */
    public void resolvePopWindow(HashMap<String, Object> popData, String id) {
        if(popData==null){
            return;
        }
        try {
            popData.put("pageId", id);
            IGlobalWindowService windowService = Router.getService(IGlobalWindowService.class, "PopwindowService");
            windowService.addPopWindowInArray(1, "", popData);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


}
