package com.xiaomi.view.type.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.mobilestats.YPDStatUtil;
import com.xiaomi.mobilestats.YPDTrackerSPM;
import com.xiaomi.mobilestats.bean.SpmStat;
import com.xiaomi.mobilestats.bean.YPDSpmStat;
import com.xiaomi.mobilestats.common.SpmStatManager;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.abtest.RnRouterController;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.fragment.BaseFragment;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.homepage.utils.ChannelUtils;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.UrlUtil;
import com.xiaomi.view.type2.model.EventBusSmooth;
import com.xiaomi.view.type.model.HomeAction;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeThemeItemClick {
    private static final String TAG = "HomeThemeItemClick";
    private static HomeThemeListAdapter3.OnInnerScrollListener mOnInnerScrollListener = null;
    private static HomeThemeListAdapter3.OnLoginListener mOnLoginListener = null;
    public static String OPEN_TYPE_CATEGORY = "category";
    public static String OPEN_TYPE_KEYWORD = "keyword";
    public static String OPEN_TYPE_PLUGIN = "plugin";
    public static String OPEN_TYPE_FULL_WEB = "full_web";
    public static String OPEN_TYPE_NATIVE = "native";
    public static String OPEN_TYPE_INNER_WEB = "inner_web";
    public static String OPEN_TYPE_BROWSER = "open_web";
    public static String OPEN_DIALOG = "dialog";
    public static String OPEN_TYPE_RECHARGE = "recharge";
    public static String OPEN_TYPE_INNER_SCROLL = "inner_scroll";

    private HomeThemeItemClick() {
    }

    public static void performHomeSectionItemClick(Context context, HomeSectionItem sectionItem) {
        performHomeSectionItemClick(context, sectionItem, "");
    }

    public static void performHomeSectionItemClick(Context context, HomeSectionItem sectionItem, YPDTrackerSPM trackerSPM) {
        performHomeSectionItemClick(context, sectionItem, null, "", trackerSPM);
    }

    public static void performHomeSectionItemClick(Context context, HomeSectionItem sectionItem, Bundle arguments) {
        performHomeSectionItemClick(context, sectionItem, arguments, "");
    }

    public static void performHomeSectionItemClick(Context context, HomeSectionItem sectionItem, String cidPrevious) {
        performHomeSectionItemClick(context, sectionItem, null, cidPrevious);
    }

    public static void performHomeSectionItemClick(Context context, HomeSectionItem sectionItem, Bundle arguments, String cidPrevious) {
        if (sectionItem != null && sectionItem.mAction != null && !sectionItem.mAction.isEmpty()) {
            onActionClick(context, sectionItem.mAction, arguments, cidPrevious, null);
        }
    }

    public static void performHomeSectionItemClick(Context context, HomeSectionItem sectionItem, Bundle arguments, String cidPrevious, YPDTrackerSPM trackerSPM) {
        if (sectionItem != null && sectionItem.mAction != null && !sectionItem.mAction.isEmpty()) {
            onActionClick(context, sectionItem.mAction, arguments, cidPrevious, trackerSPM);
        }
    }

    public static void performHomeSectionClick(Context context, HomeSection section) {
        performHomeSectionClick(context, section, "");
    }

    public static void performHomeSectionClick(Context context, HomeSection section, String cidPrevious) {
        if (section != null && section.mAction != null && !section.mAction.isEmpty()) {
            if (section.mAction.isNeedLogin() && !LoginManager.getInstance().hasLogin()) {
                handleLogin(context);
            } else {
                handleAction(context, section.mAction, cidPrevious, null);
            }
        }
    }

    public static void performHomeSectionBodyClick(Context context, HomeSectionBody body) {
        if (body != null && body.mAction != null && !body.mAction.isEmpty()) {
            if (body.mAction.isNeedLogin() && !LoginManager.getInstance().hasLogin()) {
                handleLogin(context);
            } else {
                handleAction(context, body.mAction, "", null);
            }
        }
    }

    private static void handleLogin(Context context) {
        if (mOnLoginListener != null) {
            mOnLoginListener.onLogin();
        } else {
            gotoLogin(context);
        }
    }

    public static void handleAction(Context context, HomeAction action, String cidPrevious, YPDTrackerSPM trackerSPM) {
        handleAction(context, action, null, cidPrevious, trackerSPM);
    }

    public static void handleAction(Context context, HomeAction action, String cidPrevious) {
        handleAction(context, action, null, cidPrevious);
    }

    public static void handleAction(Context context, HomeAction action, Bundle arguments, String cidPrevious) {
        if (action == null) {
            return;
        }
        if (action.isNeedLogin() && !LoginManager.getInstance().hasLogin()) {
            handleLogin(context);
            return;
        }
        if (arguments == null) {
            arguments = new Bundle();
        }
        String type = action.mType;
        String path = action.mPath;
        // The log code is appended to the previous cid, separated by \u0002
        String nextCidPrevious = cidPrevious;
        if (action != null && !TextUtils.isEmpty(action.mLogCode)) {
            nextCidPrevious = cidPrevious + "\u0002" + action.mLogCode;
        }
        String cid = ChannelUtils.getNextCid(ShopApp.instance.channelId, nextCidPrevious);
        if (!TextUtils.isEmpty(action.mLogCode)) {
            StatService.onEvent(context, action.mLogCode, cid);
        }
        if (action.mSpmStat != null) {
            SpmStat newSpmStat = action.mSpmStat;
            if (!TextUtils.isEmpty(newSpmStat.mScm)) {
                if (!TextUtils.isEmpty(newSpmStat.mSpmCode)) {
                    String spmCode = newSpmStat.mSpmCode;
                    if (spmCode.startsWith("0.")) {
                        spmCode = spmCode.replaceFirst("0.", SpmStatManager.getInstance().getSpmB("home") + ".");
                    }
                    newSpmStat.setSpmCode(spmCode);
                } else if (!TextUtils.isEmpty(action.mLogCode)) {
                    String spmCode2 = SpmStatManager.getInstance().getSpmCDFromLogCode(action.mLogCode);
                    newSpmStat.setSpmCode(SpmStatManager.getInstance().getSpmB("home") + "." + spmCode2);
                }
            }
            StatService.onTouch(newSpmStat, new HashMap());
            action.mSpmStat = newSpmStat;
        }
        handleYPDSpmStat(action, null);
        if (OPEN_TYPE_PLUGIN.equals(type)) {
            try {
                if (!TextUtils.isEmpty(cidPrevious)) {
                    arguments.putString("pluginPrevious", cid);
                }
                if (context instanceof Activity) {
                    BasePluginFragment.startNewPlugin((Activity) context, new JSONObject(JSONUtil.format(action)), arguments);
                } else if (context instanceof ContextThemeWrapper) {
                    BasePluginFragment.startNewPlugin((Activity) ((ContextThemeWrapper) context).getBaseContext(), new JSONObject(JSONUtil.format(action)), arguments);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (OPEN_TYPE_INNER_WEB.equals(type)) {
            arguments.putString("url", path);
            if (!TextUtils.isEmpty(cidPrevious)) {
                arguments.putString("pluginPrevious", cid);
            }
            if (context instanceof Activity) {
                BasePluginFragment.Fasade.startNewPluginActivity((Activity) context, "111", arguments);
            } else if (context instanceof ContextThemeWrapper) {
                BasePluginFragment.Fasade.startNewPluginActivity((Activity) ((ContextThemeWrapper) context).getBaseContext(), "111", arguments);
            }
        } else if (OPEN_TYPE_BROWSER.equals(type)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri url = Uri.parse(path);
            intent.setData(url);
            context.startActivity(intent);
        } else if (OPEN_TYPE_INNER_SCROLL.equals(type) && !TextUtils.isEmpty(path)) {
            if (mOnInnerScrollListener != null) {
                mOnInnerScrollListener.onScroll(action);
            } else {
                EventBus.getDefault().post(new EventBusSmooth(path));
            }
        }
    }

    public static void handleAction(Context context, HomeAction action, Bundle arguments, String cidPrevious, YPDTrackerSPM trackerSPM) {
        if (action == null) {
            return;
        }
        if (action.isNeedLogin() && !LoginManager.getInstance().hasLogin()) {
            handleLogin(context);
            return;
        }
        if (arguments == null) {
            arguments = new Bundle();
        }
        String type = action.mType;
        String path = action.mPath;
        // The log code is appended to the previous cid, separated by \u0002
        String nextCidPrevious = cidPrevious;
        if (!TextUtils.isEmpty(action.mLogCode)) {
            nextCidPrevious = cidPrevious + "\u0002" + action.mLogCode;
        }
        String cid = ChannelUtils.getNextCid(ShopApp.instance.channelId, nextCidPrevious);
        if (trackerSPM != null && !TextUtils.isEmpty(trackerSPM.getmJumpUrl())) {
            arguments.putString("ypd_page_event_url", trackerSPM.getmJumpUrl());
        }
        if (trackerSPM != null && trackerSPM.getType() != null) {
            YPDStatUtil.stat(trackerSPM.getType(), trackerSPM, YPDStatUtil.getTopSpmRef());
            if (!TextUtils.isEmpty(trackerSPM.getmJumpUrl())) {
                String mUrl = YPDStatUtil.addScmRefToUrl(trackerSPM.getmJumpUrl(), trackerSPM.getScm());
                trackerSPM.setmJumpUrl(mUrl);
                YPDStatUtil.appendSpmrefToUrl(mUrl, trackerSPM);
            }
            handleYPDSpmStat(action, trackerSPM);
        }
        if (!TextUtils.isEmpty(action.mLogCode)) {
            StatService.onEvent(context, action.mLogCode, cid);
        }
        if (action.mSpmStat != null) {
            SpmStat sourceSpmStat = action.mSpmStat;
            if (!TextUtils.isEmpty(sourceSpmStat.mScm)) {
                if (!TextUtils.isEmpty(sourceSpmStat.mSpmCode)) {
                    String spmCode = sourceSpmStat.mSpmCode;
                    if (spmCode.startsWith("0.")) {
                        spmCode = spmCode.replaceFirst("0.", SpmStatManager.getInstance().getSpmB("home") + ".");
                    }
                    sourceSpmStat.setSpmCode(spmCode);
                } else if (!TextUtils.isEmpty(action.mLogCode)) {
                    String spmCode2 = SpmStatManager.getInstance().getSpmCDFromLogCode(action.mLogCode);
                    sourceSpmStat.setSpmCode(SpmStatManager.getInstance().getSpmB("home") + "." + spmCode2);
                }
            }
            StatService.onTouch(sourceSpmStat, new HashMap());
            action.mSpmStat = sourceSpmStat;
        }
        if (OPEN_TYPE_PLUGIN.equals(type)) {
            try {
                if (!TextUtils.isEmpty(cidPrevious)) {
                    arguments.putString("pluginPrevious", cid);
                }
                if (context instanceof Activity) {
                    BasePluginFragment.startNewPlugin((Activity) context, new JSONObject(JSONUtil.format(action)), arguments);
                } else if (context instanceof ContextThemeWrapper) {
                    BasePluginFragment.startNewPlugin((Activity) ((ContextThemeWrapper) context).getBaseContext(), new JSONObject(JSONUtil.format(action)), arguments);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (OPEN_TYPE_INNER_WEB.equals(type)) {
            arguments.putString("url", path);
            if (!TextUtils.isEmpty(cidPrevious)) {
                arguments.putString("pluginPrevious", cid);
            }
            if (context instanceof Activity) {
                BasePluginFragment.Fasade.startNewPluginActivity((Activity) context, "111", arguments);
            } else if (context instanceof ContextThemeWrapper) {
                BasePluginFragment.Fasade.startNewPluginActivity((Activity) ((ContextThemeWrapper) context).getBaseContext(), "111", arguments);
            }
        } else if (OPEN_TYPE_BROWSER.equals(type)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri url = Uri.parse(path);
            intent.setData(url);
            context.startActivity(intent);
        } else if (OPEN_TYPE_INNER_SCROLL.equals(type) && !TextUtils.isEmpty(path)) {
            if (mOnInnerScrollListener != null) {
                mOnInnerScrollListener.onScroll(action);
            } else {
                EventBus.getDefault().post(new EventBusSmooth(path));
            }
        }
    }

    private static String getRefFromUrl(HomeAction action, YPDTrackerSPM spm) {
        action.mYPDSpmStat = new YPDSpmStat();
        String spm_all = "";
        if (!TextUtils.isEmpty(spm.getmJumpUrl()) && spm.getmJumpUrl().contains("spmref")) {
            spm_all = String.valueOf(UrlUtil.getParamsMap(spm.getmJumpUrl()).get("spmref"));
            action.mYPDSpmStat.mSpm = spm_all;
        }
        return spm_all;
    }

    public static Bundle getPathHost(String url) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(url) || url.indexOf("?") == -1 || url.indexOf("?") == url.length()) {
            return bundle;
        }
        String substring = url.substring(url.indexOf("?") + 1);
        if (!TextUtils.isEmpty(substring)) {
            String[] split = substring.split("&");
            for (int i = 0; i < split.length; i++) {
                String[] params = split[i].split("=");
                if (params.length == 2) {
                    bundle.putString(params[0], params[1]);
                }
            }
        }
        return bundle;
    }

    public static Bundle getBundleExtra(String body) {
        Bundle bundleExtra = new Bundle();
        try {
            JSONObject json = new JSONObject(body);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                bundleExtra.putString(key, json.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundleExtra;
    }

    public static void setOnInnerScrollListener(HomeThemeListAdapter3.OnInnerScrollListener onInnerScrollListener) {
        mOnInnerScrollListener = onInnerScrollListener;
    }

    public static void setOnLoginListener(HomeThemeListAdapter3.OnLoginListener onLoginListener) {
        mOnLoginListener = onLoginListener;
    }

    public static void onActionClick(Context context, HomeAction action, Bundle bundle, String cidPrevious, YPDTrackerSPM trackerSPM) {
        if (action == null) {
            return;
        }
        if (!action.isNeedLogin() || LoginManager.getInstance().hasLogin() || !gotoLogin(context)) {
            handleAction(context, action, bundle, cidPrevious, trackerSPM);
        }
    }

    public static void onActionClick(Context context, HomeAction action, Bundle bundle, String cidPrevious) {
        if (action == null) {
            return;
        }
        if (!action.isNeedLogin() || LoginManager.getInstance().hasLogin() || !gotoLogin(context)) {
            handleAction(context, action, bundle, cidPrevious);
        }
    }

    public static void onActionClick(Context context, HomeAction action, String cidPrevious) {
        if (action == null) {
            return;
        }
        if (!action.isNeedLogin() || LoginManager.getInstance().hasLogin() || !gotoLogin(context)) {
            handleAction(context, action, cidPrevious);
        }
    }

    public static boolean gotoLogin(Context context) {
        if (context instanceof FragmentActivity) {
            try {
                List<Fragment> fragments = ((FragmentActivity) context).getSupportFragmentManager().getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).gotoAccount();
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static void onClick(Context context, String mUrl, YPDTrackerSPM spm, Bundle bundle) {
        HomeAction gotoWebView;
        if (mUrl == null || TextUtils.isEmpty(mUrl)) {
            return;
        }
        if (spm != null && !TextUtils.isEmpty(spm.getmJumpUrl())) {
            gotoWebView = HomeV5RouterUtils.urlToAction(spm.getmJumpUrl());
        } else if (!TextUtils.isEmpty(mUrl)) {
            gotoWebView = HomeV5RouterUtils.urlToAction(mUrl);
        } else {
            gotoWebView = null;
        }
        if (gotoWebView != null) {
            onActionClick(context, gotoWebView, "", spm, bundle);
        } else if (HomeV5RouterUtils.isRnPAth(mUrl) && (context instanceof Activity)) {
            if (spm != null && spm.getType() != null) {
                YPDStatUtil.stat(spm.getType(), spm);
                mUrl = YPDStatUtil.appendSpmrefToUrl(mUrl, spm);
                if (!TextUtils.isEmpty(spm.getScm())) {
                    mUrl = YPDStatUtil.addScmRefToUrl(mUrl, spm.getScm());
                    spm.setmJumpUrl(mUrl);
                }
            }
            jumpToRnPage((Activity) context, mUrl);
        } else {
            HomeAction action = HomeV5RouterUtils.gotoWebView(mUrl);
            onActionClick(context, action, "", spm, bundle);
        }
    }

    public static void onActionClick(Context context, HomeAction action, String cidPrevious, YPDTrackerSPM spm, Bundle bundle) {
        onActionClick(context, action, bundle, cidPrevious, spm);
    }

    public static void jumpToRnPage(Activity context, String path) {
        RnRouterController.instance().jumpToRnPage(context, path);
    }

    private static void handleYPDSpmStat(HomeAction action, YPDTrackerSPM trackerSPM) {
        action.mYPDSpmStat = new YPDSpmStat();
        if (trackerSPM != null && trackerSPM.getSPM_B() != null) {
            YPDSpmStat mypdSpmstat = action.mYPDSpmStat;
            mypdSpmstat.mSpm_B = trackerSPM.getSPM_B();
            String spmE = "";
            if (trackerSPM.getSPM_B() != null && trackerSPM.getSPM_C() != null && trackerSPM.getSPM_D() != null) {
                spmE = YPDStatUtil.mSpmCodeWithSpmE(trackerSPM.getSPM_B(), trackerSPM.getSPM_C(), trackerSPM.getSPM_D());
            }
            mypdSpmstat.mSpm = spmE;
        }
        if (trackerSPM != null && !TextUtils.isEmpty(trackerSPM.getScm())) {
            action.mYPDSpmStat.mScm = trackerSPM.getScm();
        }
        if (trackerSPM == null && !TextUtils.isEmpty(YPDStatUtil.getTopSpmB())) {
            String spmCode2 = YPDStatUtil.getTopSpmFromView();
            action.mYPDSpmStat.mSpm = spmCode2;
        }
    }
}
