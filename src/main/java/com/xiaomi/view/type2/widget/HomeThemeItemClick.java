package com.xiaomi.view.type2.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.mobilestats.YPDStatUtil;
import com.xiaomi.mobilestats.YPDTrackerSPM;
import com.xiaomi.mobilestats.bean.SpmStat;
import com.xiaomi.mobilestats.bean.YPDSpmStat;
import com.xiaomi.mobilestats.common.SpmStatManager;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.event.GoLoginEvent;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.homepage.utils.ChannelUtils;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.UrlUtil;
import com.xiaomi.view.type2.model.EventBusSmooth;
import com.xiaomi.view.type.model.HomeAction;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeThemeItemClick {
    public static String OPEN_TYPE_INNER_WEB = "inner_web";
    public static String OPEN_TYPE_BROWSER = "open_web";
    public static String OPEN_TYPE_FULL_WEB = "full_web";
    public static String OPEN_TYPE_INNER_SCROLL = "inner_scroll";
    public static String OPEN_TYPE_PLUGIN = "plugin";
    public static String OPEN_TYPE_KEYWORD = "keyword";
    public static String OPEN_TYPE_CATEGORY = "category";
    public static String OPEN_TYPE_RECHARGE = "recharge";
    public static String OPEN_TYPE_NATIVE = "native";
    public static String OPEN_DIALOG = "dialog";
    private static final String TAG = "HomeThemeItemClick";

    private HomeThemeItemClick() {
    }

    public static void performHomeSectionItemClick(Context context, HomeSectionItem item) {
        if (item == null || item.mAction == null || item.mAction.isEmpty()) {
            return;
        }
        if (!item.mAction.isNeedLogin() || LoginManager.getInstance().hasLogin()) {
            handleAction(context, item.mAction, "");
        } else {
            EventBus.getDefault().post(new GoLoginEvent());
        }
    }

    public static void performHomeSectionItemClick(Context context, HomeSectionItem item, YPDTrackerSPM spm) {
        if (item == null || item.mAction == null || item.mAction.isEmpty()) {
            return;
        }
        if (!item.mAction.isNeedLogin() || LoginManager.getInstance().hasLogin()) {
            handleAction(context, item.mAction, "", spm);
        } else {
            EventBus.getDefault().post(new GoLoginEvent());
        }
    }

    public static void performHomeSectionItemClick(Context context, HomeSectionItem item, Bundle bundle) {
        if (item == null || item.mAction == null || item.mAction.isEmpty()) {
            return;
        }
        if (!item.mAction.isNeedLogin() || LoginManager.getInstance().hasLogin()) {
            handleAction(context, item.mAction, bundle, "");
        } else {
            EventBus.getDefault().post(new GoLoginEvent());
        }
    }

    public static void performHomeSectionItemClick(Context context, HomeSectionItem item, String prevCid) {
        if (item == null || item.mAction == null || item.mAction.isEmpty()) {
            return;
        }
        if (!item.mAction.isNeedLogin() || LoginManager.getInstance().hasLogin()) {
            handleAction(context, item.mAction, prevCid);
        } else {
            EventBus.getDefault().post(new GoLoginEvent());
        }
    }

    public static void performHomeSectionItemClick(Context context, HomeSectionItem item, Bundle bundle, String prevCid) {
        if (item == null || item.mAction == null || item.mAction.isEmpty()) {
            return;
        }
        if (!item.mAction.isNeedLogin() || LoginManager.getInstance().hasLogin()) {
            handleAction(context, item.mAction, bundle, prevCid);
        } else {
            EventBus.getDefault().post(new GoLoginEvent());
        }
    }

    public static void performHomeSectionClick(Context context, HomeSection section) {
        if (section == null || section.mAction == null || section.mAction.isEmpty()) {
            return;
        }
        if (!section.mAction.isNeedLogin() || LoginManager.getInstance().hasLogin()) {
            handleAction(context, section.mAction, "");
        } else {
            EventBus.getDefault().post(new GoLoginEvent());
        }
    }

    public static void performHomeSectionClick(Context context, HomeSection section, String prevCid) {
        if (section == null || section.mAction == null || section.mAction.isEmpty()) {
            return;
        }
        if (!section.mAction.isNeedLogin() || LoginManager.getInstance().hasLogin()) {
            handleAction(context, section.mAction, prevCid);
        } else {
            EventBus.getDefault().post(new GoLoginEvent());
        }
    }

    public static void performHomeSectionBodyClick(Context context, HomeSectionBody body) {
        if (body == null || body.mAction == null || body.mAction.isEmpty()) {
            return;
        }
        if (!body.mAction.isNeedLogin() || LoginManager.getInstance().hasLogin()) {
            handleAction(context, body.mAction, "");
        } else {
            EventBus.getDefault().post(new GoLoginEvent());
        }
    }

    public static void handleAction(Context context, HomeAction action, String previousId) {
        handleAction(context, action, null, previousId);
    }

    public static void handleAction(Context context, HomeAction action, String previousId, YPDTrackerSPM spm) {
        handleAction(context, action, null, previousId, spm);
    }

    public static void handleAction(Context context, HomeAction action, Bundle bundlePath, String previousId) {
        if (bundlePath == null) bundlePath = new Bundle();
        String openType = action.mType;
        String path = action.mPath;

        String refId  = action != null && !TextUtils.isEmpty(action.mLogCode) ?  previousId + "\u0002" + action.mLogCode : previousId;
        String cid = ChannelUtils.getNextCid(ShopApp.instance.channelId, refId);

        if (OPEN_TYPE_PLUGIN.equals(openType)) {
            try {
                if (!TextUtils.isEmpty(previousId))
                    bundlePath.putString("pluginPrevious", cid);
                BasePluginFragment.startNewPlugin((Activity) context, new JSONObject(JSONUtil.format(action)),
                        bundlePath);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (OPEN_TYPE_INNER_WEB.equals(openType)) {
            bundlePath.putString("url", path);
            if (!TextUtils.isEmpty(previousId))
                bundlePath.putString("pluginPrevious", cid);
            BasePluginFragment.Fasade.startNewPluginActivity((Activity) context, "111",
                    bundlePath);
        } else if (OPEN_TYPE_BROWSER.equals(openType)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(path));
            context.startActivity(intent);
        } else if (OPEN_TYPE_INNER_SCROLL.equals(openType)) {
            if (!TextUtils.isEmpty(path)) {
                EventBus.getDefault().post(new EventBusSmooth(path));
            }
        }
        if (!TextUtils.isEmpty(action.mLogCode))
            StatService.onEvent(context, action.mLogCode, cid);

        if (action.mSpmStat != null) {
            SpmStat spmStat = action.mSpmStat;
            if (!TextUtils.isEmpty(spmStat.mScm) && !TextUtils.isEmpty(spmStat.mSpmCode)) {
                String mSpmCode = spmStat.mSpmCode;
                spmStat.setSpmCode(mSpmCode.startsWith("0.") ? mSpmCode.replaceFirst("0.", SpmStatManager.getInstance().getSpmB("home") + ".") : mSpmCode);

            } else if (!TextUtils.isEmpty(spmStat.mScm)) {
                if (!TextUtils.isEmpty(action.mLogCode)) {
                    String logCodeNumber = SpmStatManager.getInstance().getSpmCDFromLogCode(action.mLogCode);
                    spmStat.setSpmCode(SpmStatManager.getInstance().getSpmB("home") + "." + logCodeNumber);
                }
            }
            StatService.onTouch(spmStat, new HashMap<String, String>());
            action.mSpmStat = spmStat;
        }
    }

    public static void handleAction(Context context, HomeAction action, Bundle bundlePath, String previousId, YPDTrackerSPM spm) {
        if (bundlePath == null) bundlePath = new Bundle();
        String openType = action.mType;
        String path = action.mPath;

        String refId  = action != null && !TextUtils.isEmpty(action.mLogCode) ?  previousId + "\u0002" + action.mLogCode : previousId;
        String cid = ChannelUtils.getNextCid(ShopApp.instance.channelId, refId);
        if (spm != null && spm.getType() != null) {
            YPDStatUtil.stat(spm.getType(), spm, YPDStatUtil.getTopSpmRef());
           handleYPDSpmStat(action, spm);
        }
        if (OPEN_TYPE_PLUGIN.equals(openType)) {
            try {
                if (!TextUtils.isEmpty(previousId))
                    bundlePath.putString("pluginPrevious", cid);
                BasePluginFragment.startNewPlugin((Activity) context, new JSONObject(JSONUtil.format(action)),
                        bundlePath);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (OPEN_TYPE_INNER_WEB.equals(openType)) {
            bundlePath.putString("url", path);
            if (!TextUtils.isEmpty(previousId))
                bundlePath.putString("pluginPrevious", cid);
            BasePluginFragment.Fasade.startNewPluginActivity((Activity) context, "111",
                    bundlePath);
        } else if (OPEN_TYPE_BROWSER.equals(openType)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(path));
            context.startActivity(intent);
        } else if (OPEN_TYPE_INNER_SCROLL.equals(openType)) {
            if (!TextUtils.isEmpty(path)) {
                EventBus.getDefault().post(new EventBusSmooth(path));
            }
        }
        if (!TextUtils.isEmpty(action.mLogCode))
            StatService.onEvent(context, action.mLogCode, cid);

    }

    public static Bundle getPathHost(String url) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(url) || url.indexOf("?") == -1 || url.indexOf("?") == url.length()) {
            return bundle;
        }
        String hostAngParamSection = url.substring(url.indexOf("?") + 1, url.length());
        if (!TextUtils.isEmpty(hostAngParamSection)) {
            String[] params = hostAngParamSection.split("&");
            for (int i = 0; i < params.length; i++) {
                String[] keyVaue = params[i].split("=");
                if (keyVaue.length == 2) {
                    bundle.putString(keyVaue[0], keyVaue[1]);
                }
            }
        }

        return bundle;
    }

    public static Bundle getBundleExtra(String bundleExtra) {
        Bundle bundle = new Bundle();
        try {
            JSONObject json = new JSONObject(bundleExtra);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                bundle.putString(key, json.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    private static String getRefFromUrl(HomeAction action, YPDTrackerSPM spm) {
        String spmRef = "";
        action.mYPDSpmStat = new YPDSpmStat();
        if (!TextUtils.isEmpty(spm.getmJumpUrl()) && spm.getmJumpUrl().contains("spmref")) {
            spmRef = String.valueOf(UrlUtil.getParamsMap(spm.getmJumpUrl()).get("spmref"));
            action.mYPDSpmStat.mSpm = spmRef;
        }
        return spmRef;
    }

    private static void handleYPDSpmStat(HomeAction action, YPDTrackerSPM spm) {
        action.mYPDSpmStat = new YPDSpmStat();
        String spmCode = "";
        if (spm != null && spm.getSPM_B() != null) {
            action.mYPDSpmStat.mSpm_B = spm.getSPM_B();
            spmCode = spm.getSPM_B() != null && spm.getSPM_C() != null && spm.getSPM_D() != null
                    ? YPDStatUtil.mSpmCodeWithSpmE(spm.getSPM_B(),spm.getSPM_C(),spm.getSPM_D())
                    : "";
            action.mYPDSpmStat.mSpm = spmCode;
        }
        if (spm == null) {
            action.mYPDSpmStat.mSpm = YPDStatUtil.getTopSpmFromView();
        }


    }
}
