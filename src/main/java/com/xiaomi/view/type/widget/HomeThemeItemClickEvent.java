package com.xiaomi.view.type.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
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
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.fragment.BaseFragment;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.homepage.utils.ChannelUtils;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.UrlUtil;
import com.xiaomi.view.type.HomeThemeListAdapter;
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

public class HomeThemeItemClickEvent
{
  public static String OPEN_DIALOG = "dialog";
  public static String OPEN_TYPE_BROWSER = "open_web";
  public static String OPEN_TYPE_CATEGORY = "category";
  public static String OPEN_TYPE_FULL_WEB = "full_web";
  public static String OPEN_TYPE_INNER_SCROLL = "inner_scroll";
  public static String OPEN_TYPE_INNER_WEB = "inner_web";
  public static String OPEN_TYPE_KEYWORD = "keyword";
  public static String OPEN_TYPE_NATIVE = "native";
  public static String OPEN_TYPE_PLUGIN = "plugin";
  public static String OPEN_TYPE_RECHARGE = "recharge";
  private static final String TAG = "HomeThemeItemClick";
  public static String mSpmB;
  public static String mSpmC;
  private HomeThemeListAdapter.OnInnerScrollListener mOnInnerScrollListener;
  private HomeThemeListAdapter.OnLoginListener mOnLoginListener;

  private HomeThemeItemClickEvent(){}

  public static HomeThemeItemClickEvent getInstance()
  {
    return HomeThemeItemClickHolder.INSTANCE;
  }

  public String getmSpmB()
  {
    return mSpmB;
  }

  public HomeThemeItemClickEvent withSpmB(String spmB)
  {
    mSpmB = spmB;
    return this;
  }

  public String getmSpmC()
  {
    return mSpmC;
  }

  public HomeThemeItemClickEvent withSpmC(String spmC)
  {
    mSpmC = spmC;
    return this;
  }

  public void performHomeSectionItemClick(Context context, HomeSectionItem item)
  {
    performHomeSectionItemClick(context, item, null, "");
  }

  public void performHomeSectionItemClick(Context context, HomeSectionItem item, Bundle bundle) {
    performHomeSectionItemClick(context, item, bundle, "");
  }

  public void performHomeSectionItemClick(Context context, HomeSectionItem item, String source) {
    performHomeSectionItemClick(context, item, null, source);
  }

  public void performHomeSectionItemClick(Context context, HomeSectionItem item, Bundle bundle, String source) {
    if ((item == null) || (item.mAction == null) || (item.mAction.isEmpty())) {
      return;
    }
    onActionClick(context, item.mAction, bundle, source);
  }

  public void performHomeSectionClick(Context context, HomeSection section) {
    performHomeSectionClick(context, section, "");
  }

  public void performHomeSectionClick(Context context, HomeSection section, String source) {
    if ((section == null) || (section.mAction == null) || (section.mAction.isEmpty())) {
      return;
    }
    if ((section.mAction.isNeedLogin()) && (!LoginManager.getInstance().hasLogin())) {
      handleLogin(context);
      return;
    }
    handleAction(context, section.mAction, source);
  }

  public void performHomeSectionBodyClick(Context context, HomeSectionBody body) {
    if ((body == null) || (body.mAction == null) || (body.mAction.isEmpty())) {
      return;
    }
    if ((body.mAction.isNeedLogin()) && (!LoginManager.getInstance().hasLogin())) {
      handleLogin(context);
      return;
    }
    handleAction(context, body.mAction, "");
  }

  private void handleLogin(Context context)
  {
    if (this.mOnLoginListener != null) {
      this.mOnLoginListener.onLogin();
      return;
    }
    gotoLogin(context);
  }

  public void handleAction(Context context, HomeAction action, String source) {
    handleAction(context, action, null, source);
  }

  public void handleAction(Context context, HomeAction action, Bundle bundle, String source) {
    if (action == null) {
      return;
    }
    if ((action.isNeedLogin()) && (!LoginManager.getInstance().hasLogin())) {
      handleLogin(context);
      return;
    }
    if (bundle == null) {
      bundle = new Bundle();
    }
    String type = action.mType;
    String path = action.mPath;
    String cidSource = source;
    if ((action != null) && (!TextUtils.isEmpty(action.mLogCode)))
    {
      cidSource = source + "\u0002" + action.mLogCode;
    }
    String nextCid = ChannelUtils.getNextCid(ShopApp.instance.channelId, cidSource);
    if (!TextUtils.isEmpty(action.mLogCode)) {
      StatService.onEvent(context, action.mLogCode, nextCid);
    }
    if (action.mSpmStat != null) {
      SpmStat spmStat = action.mSpmStat;
      if (!TextUtils.isEmpty(spmStat.mScm)) {
        if (!TextUtils.isEmpty(spmStat.mSpmCode)) {
          // Fill the placeholder "0" segments of the spm code with the current spm B / C values
          String spmCode = spmStat.mSpmCode;
          if (spmCode.startsWith("0.")) {
            spmCode = spmCode.replaceFirst("0.", mSpmB + ".");
          }
          String[] parts = spmCode.split("\\.");
          if ((parts != null) && (parts.length > 2) && (!TextUtils.isEmpty(mSpmC)) && (parts[1].equals("0")))
          {
            parts[1] = mSpmC;
            spmCode = "";
            for (String part : parts) {
              spmCode = spmCode + part + ".";
            }
            spmCode = spmCode.substring(0, spmCode.length() - 1);
          }
          spmStat.setSpmCode(spmCode);
        } else if (!TextUtils.isEmpty(action.mLogCode)) {
          String spmCD = SpmStatManager.getInstance().getSpmCDFromLogCode(action.mLogCode);
          spmStat.setSpmCode(SpmStatManager.getInstance().getSpmB("home") + "." + spmCD);
        }
      }
      StatService.onTouch(spmStat, new HashMap<String, String>());
      action.mSpmStat = spmStat;
    }
    if (OPEN_TYPE_PLUGIN.equals(type)) {
      try {
        if (!TextUtils.isEmpty(source)) {
          bundle.putString("pluginPrevious", nextCid);
        }
        if ((context instanceof Activity))
          BasePluginFragment.startNewPlugin((Activity)context, new JSONObject(JSONUtil.format(action)), bundle);
        else if ((context instanceof ContextThemeWrapper)) {
          BasePluginFragment.startNewPlugin((Activity)((ContextThemeWrapper)context).getBaseContext(), new JSONObject(JSONUtil.format(action)), bundle);
        }
      }
      catch (JSONException e) {
        e.printStackTrace();
      }
    } else if (OPEN_TYPE_INNER_WEB.equals(type)) {
      bundle.putString("url", path);
      if (!TextUtils.isEmpty(source)) {
        bundle.putString("pluginPrevious", nextCid);
      }
      Activity activity = findActivity(context);
      if (activity != null) {
        BasePluginFragment.Fasade.startNewPluginActivity(activity, "111", bundle);
      }
    } else if (OPEN_TYPE_BROWSER.equals(type)) {
      Intent intent = new Intent();
      intent.setAction("android.intent.action.VIEW");
      intent.setData(Uri.parse(path));
      context.startActivity(intent);
    } else if ((OPEN_TYPE_INNER_SCROLL.equals(type)) && (!TextUtils.isEmpty(path))) {
      if (this.mOnInnerScrollListener != null)
        this.mOnInnerScrollListener.onScroll(action);
      else
        EventBus.getDefault().post(new EventBusSmooth(path));
    }
  }

  public void handleAction(Context context, HomeAction action, Bundle bundle, String source, YPDTrackerSPM spm) {
    if (action == null) {
      return;
    }
    if ((action.isNeedLogin()) && (!LoginManager.getInstance().hasLogin())) {
      handleLogin(context);
      return;
    }
    if (bundle == null) {
      bundle = new Bundle();
    }
    String type = action.mType;
    String path = action.mPath;
    String cidSource = source;
    if ((action != null) && (!TextUtils.isEmpty(action.mLogCode)))
    {
      cidSource = source + "\u0002" + action.mLogCode;
    }

    String nextCid = ChannelUtils.getNextCid(ShopApp.instance.channelId, cidSource);
    if (!TextUtils.isEmpty(action.mLogCode)) {
      StatService.onEvent(context, action.mLogCode, nextCid);
    }

    if ((spm != null) && (spm.getType() != null)) {
      YPDStatUtil.stat(spm.getType(), spm, YPDStatUtil.getTopSpmRef());
      handleYPDSpmStat(action, spm);
    }

    if (action.mSpmStat != null) {
      SpmStat spmStat = action.mSpmStat;
      if (!TextUtils.isEmpty(spmStat.mScm)) {
        if (!TextUtils.isEmpty(spmStat.mSpmCode)) {
          // Fill the placeholder "0" segments of the spm code with the current spm B / C values
          String spmCode = spmStat.mSpmCode;
          if (spmCode.startsWith("0.")) {
            spmCode = spmCode.replaceFirst("0.", mSpmB + ".");
          }
          String[] parts = spmCode.split("\\.");
          if ((parts != null) && (parts.length > 2) && (!TextUtils.isEmpty(mSpmC)) && (parts[1].equals("0")))
          {
            parts[1] = mSpmC;
            spmCode = "";
            for (String part : parts) {
              spmCode = spmCode + part + ".";
            }
            spmCode = spmCode.substring(0, spmCode.length() - 1);
          }
          spmStat.setSpmCode(spmCode);
        } else if (!TextUtils.isEmpty(action.mLogCode)) {
          String spmCD = SpmStatManager.getInstance().getSpmCDFromLogCode(action.mLogCode);
          spmStat.setSpmCode(SpmStatManager.getInstance().getSpmB("home") + "." + spmCD);
        }
      }
      action.mSpmStat = spmStat;
    }
    if (OPEN_TYPE_PLUGIN.equals(type)) {
      try {
        if (!TextUtils.isEmpty(source)) {
          bundle.putString("pluginPrevious", nextCid);
        }
        if ((context instanceof Activity))
          BasePluginFragment.startNewPlugin((Activity)context, new JSONObject(JSONUtil.format(action)), bundle);
        else if ((context instanceof ContextThemeWrapper)) {
          BasePluginFragment.startNewPlugin((Activity)((ContextThemeWrapper)context).getBaseContext(), new JSONObject(JSONUtil.format(action)), bundle);
        }
      }
      catch (JSONException e) {
        e.printStackTrace();
      }
    } else if (OPEN_TYPE_INNER_WEB.equals(type)) {
      bundle.putString("url", path);
      if (!TextUtils.isEmpty(source)) {
        bundle.putString("pluginPrevious", nextCid);
      }
      Activity activity = findActivity(context);
      if (activity != null) {
        BasePluginFragment.Fasade.startNewPluginActivity(activity, "111", bundle);
      }
    } else if (OPEN_TYPE_BROWSER.equals(type)) {
      Intent intent = new Intent();
      intent.setAction("android.intent.action.VIEW");
      intent.setData(Uri.parse(path));
      context.startActivity(intent);
    } else if ((OPEN_TYPE_INNER_SCROLL.equals(type)) && (!TextUtils.isEmpty(path))) {
      if (this.mOnInnerScrollListener != null)
        this.mOnInnerScrollListener.onScroll(action);
      else
        EventBus.getDefault().post(new EventBusSmooth(path));
    }
  }

  public Bundle getPathHost(String url)
  {
    Bundle bundle = new Bundle();
    if ((!TextUtils.isEmpty(url)) && (url.indexOf("?") != -1) && (url.indexOf("?") != url.length())) {
      String query = url.substring(url.indexOf("?") + 1);
      if (!TextUtils.isEmpty(query)) {
        String[] pairs = query.split("&");
        for (int i = 0; i < pairs.length; i++) {
          String[] keyValue = pairs[i].split("=");
          if (keyValue.length == 2) {
            bundle.putString(keyValue[0], keyValue[1]);
          }
        }
      }
    }
    return bundle;
  }

  public static Bundle getBundleExtra(String json) {
    Bundle bundle = new Bundle();
    try
    {
      JSONObject object = new JSONObject(json);
      Iterator<String> keys = object.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        bundle.putString(key, object.getString(key));
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return bundle;
  }

  public void setOnInnerScrollListener(HomeThemeListAdapter.OnInnerScrollListener onInnerScrollListener)
  {
    this.mOnInnerScrollListener = onInnerScrollListener;
  }

  public void setOnLoginListener(HomeThemeListAdapter.OnLoginListener onLoginListener) {
    this.mOnLoginListener = onLoginListener;
  }

  public void onActionClick(Context context, HomeAction action, Bundle bundle, String source) {
    if (action == null) {
      return;
    }
    if ((action.isNeedLogin()) && (!LoginManager.getInstance().hasLogin()) && (gotoLogin(context))) {
      return;
    }
    handleAction(context, action, bundle, source);
  }


  public void onActionClick(Context context, HomeAction action, Bundle bundle, String source, YPDTrackerSPM spm) {
    if (action == null) {
      return;
    }
    if ((action.isNeedLogin()) && (!LoginManager.getInstance().hasLogin()) && (gotoLogin(context))) {
      return;
    }
    handleAction(context, action, bundle, source, spm);
  }

  public static boolean gotoLogin(Context context) {
    boolean started = false;
    if ((context instanceof FragmentActivity)) {
      try {
        List<Fragment> fragments = ((FragmentActivity)context).getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
          if ((fragments.get(i) instanceof BaseFragment)) {
            ((BaseFragment)fragments.get(i)).gotoAccount();
            started = true;
            break;
          }
        }
      }
      catch (Exception e)
      {
      }
    }
    return started;
  }

  public void onActionClick(Context context, HomeAction action, String source) {
    onActionClick(context, action, null, source);
  }

  public void onActionClick(Context context, HomeAction action, String source, YPDTrackerSPM spm) {
    onActionClick(context, action, null, source, spm);
  }

  private static void handleYPDSpmStat(HomeAction action, YPDTrackerSPM spm) {
    action.mYPDSpmStat = new YPDSpmStat();
    String spmCode = "";
    if ((spm != null) && (spm.getSPM_B() != null)) {
      action.mYPDSpmStat.mSpm_B = spm.getSPM_B();
      if ((spm.getSPM_B() != null) && (spm.getSPM_C() != null) && (spm.getSPM_D() != null))
        spmCode = YPDStatUtil.mSpmCodeWithSpmE(spm.getSPM_B(), spm.getSPM_C(), spm.getSPM_D());

      action.mYPDSpmStat.mSpm = spmCode;
    }
    if (spm == null) {
      action.mYPDSpmStat.mSpm = YPDStatUtil.getTopSpmFromView();
    }
  }

  private static String getRefFromUrl(HomeAction action, YPDTrackerSPM spm) {
    String spmRef = "";
    action.mYPDSpmStat = new YPDSpmStat();
    if ((!TextUtils.isEmpty(spm.getmJumpUrl())) && (spm.getmJumpUrl().contains("spmref"))) {
      spmRef = String.valueOf(UrlUtil.getParamsMap(spm.getmJumpUrl()).get("spmref"));
      action.mYPDSpmStat.mSpm = spmRef;
    }

    return spmRef;
  }

  private static Activity findActivity(Context context) {
    while ((context instanceof ContextWrapper) && !(context instanceof Activity)) {
      context = ((ContextWrapper)context).getBaseContext();
    }
    return (context instanceof Activity) ? (Activity)context : null;
  }

  private static class HomeThemeItemClickHolder
  {
    private static HomeThemeItemClickEvent INSTANCE = new HomeThemeItemClickEvent();
  }

}
