package com.xiaomi.react.packages.modules.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.mobilestats.bean.SpmStat;
import com.xiaomi.mobilestats.common.SpmStatManager;
import com.xiaomi.react.packages.mode.ReactLoginEvent;
import com.xiaomi.react.packages.modules.ReactBaseEventHandler;
import com.xiaomi.react.packages.modules.utils.ConvertUtils;
import com.xiaomi.react.packages.modules.utils.SafeReadableMap;
import com.xiaomi.shop2.action.ItemActionClick;
import com.xiaomi.shop2.activity.ActivityStackManager;
import com.xiaomi.shop2.animation.ActivityTransitionManager;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.Log;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginNavigatorHandler extends ReactBaseEventHandler implements ActivityEventListener{
    private static final String TAG = "PluginNavigatorHandler";
    private static final String METHOD_START_PLUGIN_FOR_RESULT = "pluginForResult";
    private static final String METHOD_START_HANDLEACTION = "handleAction";
    private static final String METHOD_START_ACTION = "action";
    private static final String METHOD_FINISH = "finish";
    private static final String METHOD_CLOSE_CURRENT_PAGE = "closeCurrentPage";
    private static final String METHOD_LOGIN = "login";

    private static int sRequestCode = 100;

    private HashMap<Integer, Callback> mCallbackMap = new HashMap<Integer, Callback>();

    public PluginNavigatorHandler(ReactApplicationContext context) {
        super(context);
    }


    @Override
    public void handleEvent(String module,String method, SafeReadableMap params, Callback callback) {
        if(METHOD_START_PLUGIN_FOR_RESULT.equals(method)) {
            handleStartPluginFragmentForResult(params, callback);
        } else if (METHOD_START_HANDLEACTION.equals(method)) {
            startPluginWithHandleAction(params);
        } else if (METHOD_START_ACTION.equals(method)) {
            startPluginWithAction(params);
        } else if (METHOD_FINISH.equals(method)) {
            handleFinish();
        } else if (METHOD_CLOSE_CURRENT_PAGE.equals(method)) {
            handleFinish();
        } else if (METHOD_LOGIN.equals(method)) {
            ReactLoginEvent loginEvent = new ReactLoginEvent();
            EventBus.getDefault().post(loginEvent);
        }
    }

    private void handleStartPluginFragmentForResult(SafeReadableMap params, Callback callback) {
        getReactApplicationContext().addActivityEventListener(this);
        int requestCode = sRequestCode++;
        mCallbackMap.put(requestCode, callback);
        String path = params.getString("path");
        String argRawStr = params.hasKey("extra") ? params.getString("extra") : null;
        Bundle extra = ConvertUtils.convertJsonObjectToBundle(argRawStr);
        startNewPluginActivityForResult(path, extra,  requestCode);
    }

    private void handleFinish() {
        if(getCurrentActivity()!=null) {
            getCurrentActivity().finish();
        }
    }

    private void startPlugin(final String pluginId, final String fragment, final ReadableMap args) {
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getCurrentActivity();
                if (activity != null) {
                    if (TextUtils.isEmpty(fragment)) {
                        BasePluginFragment.Fasade.startNewPluginActivity(activity, pluginId, ConvertUtils.convertMapToBundle(args));
                    } else {
                        BasePluginFragment.Fasade.startNewPluginActivity(activity, pluginId, ConvertUtils.convertMapToBundle(args), fragment);
                    }
                }
            }
        });
    }



    protected void startNewPluginActivityForResult(final String path, final Bundle bundle, final int requestCode) {
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getCurrentActivity();
                if (activity == null) {
                    return;
                }
                Log.d("pd", System.currentTimeMillis() + "start");
                Intent intent = new Intent();
                createAddCartPath(activity, bundle, null);
                Uri uri = Uri.parse(path);
                String pluginId = uri.getQueryParameter("pluginId");
                if (!TextUtils.isEmpty(pluginId)) {
                    bundle.putString("pluginId", pluginId);
                }
                intent.putExtras(bundle);
                intent.setAction("com.xiaomi.shop2.pluginRoot");
                intent.setData(uri);
                ActivityTransitionManager.getInstance().startActivityForResult(getCurrentActivity(), intent, requestCode);
            }
        });
    }


    private static void createAddCartPath(Activity ctx, Bundle extras, JSONObject extra) {
        if (extras.containsKey("pluginPrevious") || ctx == null) {
            return;
        }
        Intent intent = ctx.getIntent();
        String pluginPrevious = "";
        String logCode = "";

        if (extras != null && extras.containsKey("log_code")) {
            logCode = extras.getString("log_code");
        }

        if (TextUtils.isEmpty(logCode) && extra != null) {
            if (extra.has("log_code")) {
                logCode = extra.optString("log_code");
            }
        }

        boolean flag = false;
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey("pluginPrevious")) {
                pluginPrevious = intent.getExtras().getString("pluginPrevious") + "\u0001";
            }

            if (intent.getExtras().containsKey("pluginId")) {
                pluginPrevious += "p"
                        + intent.getExtras()
                        .getString("pluginId");
                flag = true;
            }
        }
        if (!TextUtils.isEmpty(logCode)) {
            pluginPrevious += (flag ? "\u0002" : "") +logCode;
        }

        extras.putString("pluginPrevious", pluginPrevious);
    }

    private void startPluginWithHandleAction(SafeReadableMap data) {
        if (data == null) {
            return;
        }

        final ReadableMap mark = data.hasKey("mark") ? data.getMap("mark") : null;

        final ReadableMap actionmap = data.hasKey("action") ? data.getMap("action") : null;

        // the animated flag is read but not used
        if (data.hasKey("animated")) {
            data.getBoolean("animated");
        }

        // start delay
        double delay = (mark != null && mark.hasKey("delay")) ? (mark.getDouble("delay") * 1000) : 0;
        AndroidUtil.runOnUIThread(new Runnable() {

            @Override
            public void run() {
                Activity ctx = getCurrentActivity();
                if (mark != null) {
                    // goback
                    boolean removeTopPage = mark.hasKey("remove_top") ? mark.getBoolean("remove_top") : false;
                    int removePages = mark.hasKey("remove_n") ? mark.getInt("remove_n") : 0;
                    String removeToPath = mark.hasKey("remove_ref") ? mark.getString("remove_ref") : null;
                    if (removePages != 0) {
                        ActivityStackManager.getInstance().finishToActivity(removePages);
                    }
                    if (!TextUtils.isEmpty(removeToPath) && ActivityStackManager.getInstance().checkActivity(removeToPath)) {
                        ActivityStackManager.getInstance().finishToActivity(removeToPath);
                    }
                    if (removeTopPage && ctx != null) {
                        ctx.finish();
                    }
                }

                if (ctx != null && actionmap != null) {
                    String type = actionmap.hasKey("type") ? actionmap.getString("type") : null;
                    String adState = actionmap.hasKey("path") ? actionmap.getString("path") : null;
                    String logcode = null;
                    if (ItemActionClick.OPEN_TYPE_PLUGIN.equals(type)) {
                        try {
                            Bundle b = new Bundle();
                            BasePluginFragment.startNewPlugin(ctx, ConvertUtils.convertMapToJson(actionmap), b);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (ItemActionClick.OPEN_TYPE_INNER_WEB.equals(type)) {
                        Bundle b = new Bundle();
                        b.putString("url", adState);
                        b.putString("class", "com.xiaomi.shop2.plugin.webview.RootFragment");
                        BasePluginFragment.Fasade.startNewPluginActivity(ctx, "111", b);
                    } else if (ItemActionClick.OPEN_TYPE_BROWSER.equals(type)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(adState);
                        intent.setData(uri);
                        ctx.startActivity(intent);
                    }

                    if (actionmap.hasKey("logcode")) {
                        logcode = actionmap.getString("logcode");
                        if (!TextUtils.isEmpty(logcode)) {
                            StatService.onEvent(ctx, logcode, "");
                        }
                    }

                    if (actionmap.hasKey("spm_stat")) {
                        SpmStat spmStat;
                        ReadableMap map = actionmap.getMap("spm_stat");
                        if (map == null) {
                            return;
                        }

                        spmStat = JSON.parseObject(ConvertUtils.convertMapToJson(map).toString(), SpmStat.class);
                        if (spmStat == null) {
                            return;
                        }

                        if (!TextUtils.isEmpty(spmStat.mScm)) {
                            String spmCode = spmStat.mSpmCode;

                            if (!TextUtils.isEmpty(spmStat.mSpmCode)) {
                                spmCode = spmCode.startsWith("0.") ? spmCode.replaceFirst("0.", SpmStatManager.getInstance().getSpmB("home") + ".") : spmCode;
                                spmStat.setSpmCode(spmCode);
                            } else if (!TextUtils.isEmpty(logcode)) {
                                spmCode = SpmStatManager.getInstance().getSpmCDFromLogCode(logcode);
                                spmCode = SpmStatManager.getInstance().getSpmB("home") + "." + spmCode;
                                spmStat.setSpmCode(spmCode);
                            }
                        }
                        StatService.onTouch(spmStat, new HashMap<String, String>());
                    }
                }
            }
        }, delay == 0 ? 0L : (long) delay);
    }

    private void startPluginWithAction(final SafeReadableMap data) {
        if (data == null) {
            return;
        }

        AndroidUtil.runOnUIThread(new Runnable() {

            @Override
            public void run() {
                Activity ctx = getCurrentActivity();

                if (ctx != null && data != null) {
                    String type = data.hasKey("type") ? data.getString("type") : null;
                    String adState = data.hasKey("path") ? data.getString("path") : null;
                    String logcode = null;
                    if (ItemActionClick.OPEN_TYPE_PLUGIN.equals(type)) {
                        try {
                            Bundle b = new Bundle();
                            BasePluginFragment.startNewPlugin(ctx, ConvertUtils.convertMapToJson(data.getOriginalMap()), b);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (ItemActionClick.OPEN_TYPE_INNER_WEB.equals(type)) {
                        Bundle b = new Bundle();
                        b.putString("url", adState);
                        BasePluginFragment.Fasade.startNewPluginActivity(ctx, "111", b);
                    } else if (ItemActionClick.OPEN_TYPE_BROWSER.equals(type)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(adState);
                        intent.setData(uri);
                        ctx.startActivity(intent);
                    }

                    if (data.hasKey("logcode")) {
                        logcode = data.getString("logcode");
                        if (!TextUtils.isEmpty(logcode)) {
                            StatService.onEvent(ctx, logcode, "");
                        }
                    }

                    if (data.hasKey("spm_stat")) {
                        SpmStat spmStat;
                        ReadableMap map = data.getMap("spm_stat");
                        if (map == null) {
                            return;
                        }

                        spmStat = JSON.parseObject(ConvertUtils.convertMapToJson(map).toString(), SpmStat.class);
                        if (spmStat == null) {
                            return;
                        }

                        if (!TextUtils.isEmpty(spmStat.mScm)) {
                            String spmCode = spmStat.mSpmCode;

                            if (!TextUtils.isEmpty(spmStat.mSpmCode)) {
                                spmCode = spmCode.startsWith("0.") ? spmCode.replaceFirst("0.", SpmStatManager.getInstance().getSpmB("home") + ".") : spmCode;
                                spmStat.setSpmCode(spmCode);
                            } else if (!TextUtils.isEmpty(logcode)) {
                                spmCode = SpmStatManager.getInstance().getSpmCDFromLogCode(logcode);
                                spmCode = SpmStatManager.getInstance().getSpmB("home") + "." + spmCode;
                                spmStat.setSpmCode(spmCode);
                            }
                        }
                        StatService.onTouch(spmStat, new HashMap<String, String>());
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity,  final int requestCode, int resultCode, Intent intent) {
        if(!mCallbackMap.containsKey(requestCode)){
            return;
        }
        if(resultCode == Activity.RESULT_OK){
            Bundle b = intent.getExtras();
            postSuccess(mCallbackMap.get(requestCode), ConvertUtils.convertBundleToMap(b));
        } else {
            postError(mCallbackMap.get(requestCode));
        }
        mCallbackMap.remove(requestCode);
        if (mCallbackMap.isEmpty()) getReactApplicationContext().removeActivityEventListener(this);

    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
