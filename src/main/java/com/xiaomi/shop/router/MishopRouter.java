package com.xiaomi.shop.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.xiaomi.mobilestats.SpmStatBuilder;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.mobilestats.YPDStatUtil;
import com.xiaomi.mobilestats.bean.SpmStat;
import com.xiaomi.mobilestats.bean.YPDSpmStat;
import com.xiaomi.mobilestats.page.PageEventUtil;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.abtest.MiRnRouterController;
import com.xiaomi.shop2.abtest.RnRouterController;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.service.StatService2;
import com.xiaomi.shop2.util.ActivityRouterUtils;
import com.xiaomi.shop2.util.Constants;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.Log;
import com.dorleno.ypdbase.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MishopRouter {

    public static String OPEN_TYPE_BROWSER = "open_web";
    /*标签分类页*/
    public static String OPEN_TYPE_CATEGORY = "category";
    /*内嵌全屏原生插件 外部在baseUrl中带插件的信息*/
    public static String OPEN_TYPE_FULL_WEB = "full_web";
    /*内嵌滚動的原生插件 外部在baseUrl中带插件的信息*/
    public static String OPEN_TYPE_INNER_SCROLL = "inner_scroll";
    public static String OPEN_TYPE_INNER_WEB = "inner_web";
    /*搜索结果页*/
    public static String OPEN_TYPE_KEYWORD = "keyword";
    public static String OPEN_TYPE_NATIVE = "native";
    public static String OPEN_TYPE_PLUGIN = "plugin";
    public static String OPEN_TYPE_RECHARGE = "recharge";
    public static String OPEN_DIALOG = "dialog";

    /**
     * 退出方式，会传递到目标界面
     */
    private int exitAnimalModel = 0;

    private String addCartPath;
    private Activity mActivity;
    private String mToPluginId;
    private String mToFragmentName;
    private String mAction;
    private String mHomeActon;
    private String mPreviousId;
    private Bundle mBundle;
    /**
     * 表明跳转的时候采用什么方式
     *
     * 如果useComponentName=true,那么会采用指定Activity的方式
     * 默认是false
     */
    private boolean useComponentName = false;

    private boolean needLogin;

    private int mFlags;
    private String mLogCode;
    private SpmStat mSpmStat;
    private String mSpmRef;
    private YPDSpmStat mYpdSpmStat;
    private String mYpd_SpmRef;
    private String pageEventUrl;
    private int mEnterAnim = -1;
    private int mExitAnim = -1;
    private Bundle mOptionsCompat;

    private static final String TAG = "MishopRouter";

    private MishopRouter(Activity activity) {
        this.mActivity = activity;
    }

    public static MishopRouter from(Context context) {
        return from(getActivity(context));
    }

    public static MishopRouter from(Activity activity) {
        return new MishopRouter(activity);
    }

    /**
     * 指定plugin的id
     *
     * @param pluginId
     * @return
     */
    public MishopRouter toPlugin(String pluginId) {
        mToPluginId = pluginId;
        return this;
    }


    public MishopRouter useComponentName(boolean boolen) {
        useComponentName = boolen;
        return this;
    }
    /**
     * 设置退出的动画模式
     * 会传递exitAnimalModel到目标界面
     * @return
     */
    public MishopRouter exitAnimalModel(int exitAnimalModel) {
        this.exitAnimalModel = exitAnimalModel;
        return this;
    }

    /**
     * 指定plugin下的Fragment
     * @param fragment
     * @return
     */
    public MishopRouter toFragment(Class<?> fragment){
        mToFragmentName = fragment.getName();
        return this;
    }
    /**
     * 指定plugin下的Fragment
     *
     * @param pluginId
     * @param fragmentName
     * @return
     */
    public MishopRouter toPluginFragment(String pluginId, String fragmentName) {
        mToPluginId = pluginId;
        mToFragmentName = fragmentName;
        return this;
    }

    public MishopRouter withBundle(Bundle bundle) {
        mBundle = bundle;
        return this;
    }

    /**
     * 当将此intent的内容交付给系统，系统通过查找，根据条件进行一系列的匹配操作，以找到对应的Activity
     * @param action
     * @return
     */
    public MishopRouter withAction(String action) {
        mAction = action;
        return this;
    }

    public MishopRouter withHomeAction(String homeAction){
        mHomeActon = homeAction;
        return this;
    }

    public MishopRouter withLogCode(String logCode){
        mLogCode = logCode;
        return this;
    }

    public MishopRouter withSpmRef(String spmRef){
        mSpmRef = spmRef;
        return this;
    }


    /**
     * ypdspmref传递
     * @param spmRef
     * @return
     */
    public  MishopRouter withYPDSpmRef(String spmRef){
        mYpd_SpmRef = spmRef;
        return this;
    }


    /**
     * ypdpageeventurl传递
     * @param pageEventUrl
     * @return
     */
    public  MishopRouter withPageEventUrl(String pageEventUrl){
        this.pageEventUrl = pageEventUrl;
        return this;
    }

    /**
     * spm传递
     * @param spmStat
     * @return
     */
    public  MishopRouter withSpmStat(SpmStat spmStat){
        mSpmStat = spmStat;
        return this;
    }

    public MishopRouter withFlags(int flags) {
        mFlags = flags;
        return this;
    }

    public MishopRouter withPreviousId(String previousId) {
        mPreviousId = previousId;
        return this;
    }

    /**
     * 添加flags
     *
     * @param flags
     * @return
     */
    public MishopRouter addFlags(int flags) {
        mFlags = flags | mFlags;
        return this;
    }


    /**
     *
     * @param needLogin
     * @return
     */
    public MishopRouter needLogin(boolean needLogin) {
        this.needLogin = needLogin;
        return this;
    }


    /**
     * 传入activity切换自带的进场退场动画
     *
     * @param enterAnim
     * @param exitAnim
     * @return
     */
    public MishopRouter withTransition(int enterAnim, int exitAnim) {
        mEnterAnim = enterAnim;
        mExitAnim = exitAnim;
        return this;
    }


    /**
     * 设置OptionsCompat
     *
     * @param optionsCompat
     * @return
     */
    public MishopRouter withOptionsCompat(ActivityOptionsCompat optionsCompat) {
        if (optionsCompat!=null){
            mOptionsCompat = optionsCompat.toBundle();
        }
        return this;
    }


    public void start() {
        startForResultProxy(-1, null);
    }

    public void start(RouterCallback callback) {
        startForResultProxy(-1, callback);
    }

    public void startForResult(int requestCode) {
        startForResultProxy(requestCode, null);
    }

    public void startForResultProxy(int requestCode, RouterCallback callback) {
        try {
            startForResult(requestCode, callback);
        } catch (Exception e) {

            try {
                RouterSpmUtil.spmRouter(this, "ERROR", e.getMessage());
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            e.printStackTrace();
        }


    }

    public void startForResult(int requestCode, RouterCallback callback) {
        if (mActivity == null) {
            if (Log.isDebug()) {
                throw new IllegalStateException("activity is null");
            } else {
                return;
            }
        }
        //生成跳转的intent
        Intent intent = new Intent();

        intent.putExtra(Constants.EXIT_ANIMAL_MODEL,exitAnimalModel);

        if (mBundle != null) {
            setBundleYpdSpmRef(mBundle);
            intent.putExtras(mBundle);
        }else{
            mBundle = new Bundle();
        }


        if (!TextUtils.isEmpty(mHomeActon)) {
            /**复制有效的部分，主要是pluginId*/
            handleAction(mHomeActon, intent);
            mBundle.putAll(intent.getExtras());
        }

        if (!TextUtils.isEmpty(mToPluginId)) {
            intent.putExtra("pluginId", mToPluginId);
        }


        if (needLogin && !LoginManager.getInstance().hasLogin()) {
            gotoAccount();
            return;
        }

        String rnPath = null;
        if (!TextUtils.isEmpty(mHomeActon)) {
            rnPath = RnRouterController.getRnPathFromAction(mHomeActon);
        }

        if (TextUtils.isEmpty(rnPath)
                && !TextUtils.isEmpty(mToPluginId)) {
            if(!TextUtils.isEmpty(mToFragmentName)){
                //跳转的是原生页面但是采用的插件的书写方式
                rnPath = RnRouterController.getRnPathFromParam(mToPluginId, mToFragmentName, mBundle);
            }else {
                rnPath = RnRouterController.getRnPathFromIntent(intent);
            }
        }
        StatService2.onEvent("android#startActivity", "", ActivityRouterUtils.getRouterMap(mHomeActon, rnPath));//统计信息
        if (!TextUtils.isEmpty(rnPath) && RnRouterController.isRnPathValid(rnPath)//如果是RN页面
                ) {

            RnRouterController.instance().jumpToRnPage(mActivity, rnPath);
            try {
                RouterSpmUtil.spmRouter(this, "RN", rnPath);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;

        } else {//如果是原生页面
            String pluginId = mToPluginId;
            String fragmetName = mToFragmentName;
            if (TextUtils.isEmpty(pluginId)) {//如果没有指定跳哪个插件
                PluginInfo pluginInfo = this.getCurrentPluginInfo();
                if (pluginInfo != null) {//就放在当前插件id上
                    pluginId = pluginInfo.id;
                    intent.putExtra("pluginInfo", pluginInfo);
                    intent.putExtra("pluginId", pluginId);
                }
                if (!TextUtils.isEmpty(fragmetName)) {
                    Uri uri = Uri.parse("ShopPlugin://" + fragmetName);
                    intent.setData(uri);
                }
            } else {
                intent.putExtra("pluginId", pluginId);
                if (!TextUtils.isEmpty(fragmetName)) {
                    intent.setData(Uri.parse("ShopPlugin://" + fragmetName));
                }
            }

            //如果有前向的路径
            if (!TextUtils.isEmpty(mPreviousId)) {
                intent.putExtra("pluginPrevious", mPreviousId);
            }

            if (!TextUtils.isEmpty(mSpmRef)) {
                intent.putExtra("spmref", mSpmRef);
            }

            if (!TextUtils.isEmpty(mYpd_SpmRef)) {
                intent.putExtra("ypd_spmref", mYpd_SpmRef);
            }


            if (!TextUtils.isEmpty(mLogCode)) {
                intent.putExtra("log_code", mLogCode);
            }

            ensureAddCartPath(intent);

            if (useComponentName) {
                handleComponentNameAndFlags(intent, pluginId, fragmetName);
            } else {
                this.handleActionAndFlags(intent, pluginId, fragmetName);
            }

            RnRouterController.instance().changeIntent(intent);
            MiRnRouterController.getInstance().changeIntent(intent);
            if (callback != null) {
                callback.onStartActivity(intent);
            }

            //埋点注入
            try {
                if (!TextUtils.isEmpty(pageEventUrl) && !intent.hasExtra("ypd_page_event_url")) {
                    intent.putExtra("ypd_page_event_url", pageEventUrl);
                } else if(intent.getData() != null && intent.getData().toString() != null && TextUtils.isEmpty(pageEventUrl)) {
                    intent.putExtra("ypd_page_event_url",intent.getData().toString());
                }
            }catch (Exception e) {
                Log.e(TAG,e);
            }

            try {
                ActivityCompat.startActivityForResult(mActivity, intent, requestCode, mOptionsCompat);

                spmIntent("NATIVE", intent);



                if(mEnterAnim != -1 && mExitAnim != -1) {
                    mActivity.overridePendingTransition(mEnterAnim, mExitAnim);
                }
                if (callback != null) {
                    callback.onSuccess(intent);
                }

            } catch (ActivityNotFoundException e) {
                spmIntent("NONE", intent);
                if (callback != null) {
                    callback.onActivityNotFound(intent, e);
                }
                Log.e(TAG, e);
            }


        }
        /**
         * mLogCode兼容
         */
        if (!TextUtils.isEmpty(mLogCode)) {
            StatService.onEvent(mActivity, mLogCode, addCartPath);
        }

        if(mSpmStat != null && !mSpmStat.mIgnoreTouch) {
            StatService.onTouch(mSpmStat);
        }



    }

    private void spmIntent(String branch, Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            String extraStr;
            if (extras == null) {
                extraStr = "extras:null";
            } else {
                extraStr = "extras" + extras.toString();
            }
            RouterSpmUtil.spmRouter(this, branch, intent.toString() + extraStr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * spmref设置进bundle中
     * @param mBundle
     */
   private void setBundleYpdSpmRef(Bundle mBundle) {
       //如果指定spmref参数是空的 那么传递默认的spmref
       String current_ypd_spmref = mBundle.getString("ypd_spmref");
       if(TextUtils.isEmpty(current_ypd_spmref) && !TextUtils.isEmpty(YPDStatUtil.getTopSpmFromView())) {
           mBundle.putString("ypd_spmref", YPDStatUtil.getTopSpmFromView());
       }
    }


    private void handleAction(String action, Intent intent) {
        try {
            JSONObject jsonObject = new JSONObject(action);

            String type = jsonObject.optString("type").trim();
            String path = jsonObject.optString("path").trim();
            String logCode = jsonObject.optString("log_code").trim();
            String spmStatStr = jsonObject.optString("spm_stat").trim();
            SpmStat spmStat = JSONUtil.parse(spmStatStr,SpmStat.class);

            String ypdspmstatstr = jsonObject.optString("ypd_spm_stat").trim();
            YPDSpmStat ypdSpmStat = JSONUtil.parse(ypdspmstatstr, YPDSpmStat.class);

            //是否需要登陆的处理
            this.needLogin = jsonObject.optBoolean("login", this.needLogin);

            if (path.contains("pluginId")) {
                //使用”=“号来确定插件id
                int index = path.indexOf("pluginId") + 8 + 1;
                int nextLabel = path.indexOf("&", index);
                String pluginId = path.substring(index, nextLabel == -1 ? path.length() : nextLabel);

                mToPluginId = pluginId;
                Uri uri = Uri.parse(path);
                mToFragmentName = uri.getHost();
            }

            if (jsonObject.has("pluginInfo")) {
                intent.putExtra("pluginInfo", jsonObject.optString("pluginInfo"));
            }
            JSONObject extra = null;
            if (jsonObject.has("extra") && !TextUtils.isEmpty(jsonObject.optString("extra"))) {
                try {
                    extra = new JSONObject(jsonObject.optString("extra"));
                    Iterator<String> keys = extra.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object object = extra.opt(key);
                        if (object == null) {
                            continue;
                        }
                        if (object instanceof Integer) {
                            intent.putExtra(key, (Integer) object);
                        } else if (object instanceof Double) {
                            intent.putExtra(key, (Double) object);
                        } else if (object instanceof Boolean) {
                            intent.putExtra(key, (Boolean) object);
                        } else if (object instanceof JSONArray && ((JSONArray) object).length() > 0 &&
                                ((JSONArray) object).get(0) instanceof String) {
                            ArrayList<String> tmpArrayList = new ArrayList<>();
                            for (int i = 0; i < ((JSONArray) object).length(); i++) {
                                Object listItem = ((JSONArray) object).get(i);
                                if (listItem instanceof String) {
                                    tmpArrayList.add((String) listItem);
                                }
                            }
                            intent.putStringArrayListExtra(key, tmpArrayList);
                        } else {
                            intent.putExtra(key, object.toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(logCode)) {
                mLogCode = logCode;
                intent.putExtra("log_code", mLogCode);
            }

            if (spmStat != null) {
                mSpmStat = spmStat;
                intent.putExtra("spmref", SpmStatBuilder.Builder().setSpmCode(spmStat.mSpmCode).build());
            }
            if(TextUtils.isEmpty(pageEventUrl)){
                pageEventUrl = PageEventUtil.getPageEventUrl(mToPluginId,path,extra);
            }
            intent.putExtra("ypd_page_event_url", pageEventUrl);
            hanldeYpdstatparams(intent, ypdSpmStat);

            if (OPEN_TYPE_INNER_WEB.equals(type)) {
                intent.putExtra("url", path);
                intent.putExtra("ypd_page_event_url", path);
                toPlugin("111");
            } else if (OPEN_TYPE_BROWSER.equals(type)) {
                withAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(path);
                intent.putExtra("ypd_page_event_url", uri);
                intent.setData(uri);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void hanldeYpdstatparams(Intent intent, YPDSpmStat ypdSpmStat) {
        mYpdSpmStat = ypdSpmStat == null ? new YPDSpmStat() : ypdSpmStat;
        String topSpmRef = YPDStatUtil.getTopSpmB();
        if (!TextUtils.isEmpty(topSpmRef)) {
            String spmRefYpd = YPDStatUtil.mSpmCodeWithSpmE(topSpmRef, "0", "0");
            intent.putExtra("ypd_spmref", spmRefYpd);
            LogUtils.d("hanldeYpdstatparams", "spmRefYpd====" + spmRefYpd);
        }
    }

    private void handleActionAndFlags(Intent intent, String pluginId, String fragmentName) {

        boolean hasAction = !TextUtils.isEmpty(mAction);
        boolean hasFlags = mFlags != 0;

        //主要是先写这些flag
        if (hasAction && hasFlags) {
            intent.setAction(mAction);
            intent.setFlags(mFlags);
            return;
        }

        if (!hasAction) {
            if (TextUtils.equals(pluginId, "102")) {//购物车插件
                intent.setAction("com.xiaomi.shop2.pluginCart");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else if (TextUtils.equals(pluginId, "100") || TextUtils.equals(pluginId, "100001")) {//mainfragment
                intent.setAction("com.xiaomi.shop2.mainActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else if (TextUtils.equals(pluginId, "206")) {//画中画
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String slientStart = intent.getStringExtra("singleInstance");
                    if (TextUtils.equals("true", slientStart)) {
                        intent.setAction("com.xiaomi.shop2.pipactivty");
                    }
                }
            } else if (TextUtils.equals(pluginId, "101")) {
                //处理商详页的逻辑
                //有2个商详页可用
                boolean fit = false;
                if (TextUtils.isEmpty(fragmentName) || fragmentName.contains("com.xiaomi.shop2.plugin.goodsdetail.GoodsDetailFragment")) {
                    String commodityId = intent.getStringExtra("commodityId");
                    if (commodityId != null) {
                        if (TextUtils.equals(BasePluginFragment.lastIdOfProductDetail1,
                                commodityId)) {
                            intent.setAction("com.xiaomi.shop2.pluginProductDetail1");
                            fit = true;
                        } else if (TextUtils.equals(BasePluginFragment.lastIdOfProductDetail2,
                                commodityId)) {
                            intent.setAction("com.xiaomi.shop2.pluginProductDetail2");
                            fit = true;
                        }
                    }

                    if (!fit) {
                        if (BasePluginFragment.lastTimeOfProductDetail2 < BasePluginFragment.lastTimeOfProductDetail1) {
                            BasePluginFragment.lastIdOfProductDetail2 = commodityId;
                            intent.setAction("com.xiaomi.shop2.pluginProductDetail2");
                        } else {
                            BasePluginFragment.lastIdOfProductDetail1 = commodityId;
                            intent.setAction("com.xiaomi.shop2.pluginProductDetail1");
                        }
                    }

                    if (TextUtils.isEmpty(fragmentName)) {
                        Uri uri = Uri.parse("ShopPlugin://com.xiaomi.shop2.plugin.goodsdetail.GoodsDetailFragment");
                        intent.setData(uri);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }
            }
        }

        if (hasAction) {
            intent.setAction(mAction);
        }

        if (TextUtils.isEmpty(intent.getAction())) {
            intent.setAction("com.xiaomi.shop2.pluginRoot");
        }

        if (hasFlags) {
            intent.setFlags(mFlags);
        }
    }


    /**
     * 用于指定具体跳转的Activity
     * @param intent
     * @param pluginId
     * @param fragmentName
     */
    public void handleComponentNameAndFlags(Intent intent,String pluginId, String fragmentName){
        boolean hasFlags = mFlags != 0;
        if (hasFlags) {
            intent.setFlags(mFlags);
        }

        if(useComponentName){
            if (TextUtils.equals(pluginId, "102")) {//购物车插件
                intent.setComponent(new ComponentName(mActivity,
                        "com.xiaomi.shop2.plugin.PluginCartActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else if (TextUtils.equals(pluginId, "100") || TextUtils.equals(pluginId, "100001")) {//mainfragment
                intent.setComponent(new ComponentName(mActivity,
                        "com.xiaomi.shop2.activity.MainActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else if (TextUtils.equals(pluginId, "206")) {//画中画
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String slientStart = intent.getStringExtra("singleInstance");
                    if (TextUtils.equals("true", slientStart)) {
                        intent.setComponent(new ComponentName(mActivity,
                                "com.xiaomi.shop2.plugin.PIPActivity"));
                    }
                }
            } else if (TextUtils.equals(pluginId, "101")) {

                //处理商详页的逻辑
                //有2个商详页可用
                boolean fit = false;
                if (TextUtils.isEmpty(fragmentName) || fragmentName.contains("com.xiaomi.shop2.plugin.goodsdetail.GoodsDetailFragment")) {

                    //将商详页面的自定义Activity放到这个地方
                    String commodityId = intent.getStringExtra("commodityId");
                    if (commodityId != null) {
                        if (TextUtils.equals(BasePluginFragment.lastIdOfProductDetail1,
                                commodityId)) {
                            intent.setComponent(new ComponentName(mActivity,
                                    "com.xiaomi.shop2.plugin.PluginProductDetailActivity1"));
                            fit = true;
                        } else if (TextUtils.equals(BasePluginFragment.lastIdOfProductDetail2,
                                commodityId)) {
                            intent.setComponent(new ComponentName(mActivity,
                                    "com.xiaomi.shop2.plugin.PluginProductDetailActivity2"));
                            fit = true;
                        }
                    }

                    if (!fit) {
                        if (BasePluginFragment.lastTimeOfProductDetail2 < BasePluginFragment.lastTimeOfProductDetail1) {
                            BasePluginFragment.lastIdOfProductDetail2 = commodityId;
                            intent.setComponent(new ComponentName(mActivity,
                                    "com.xiaomi.shop2.plugin.PluginProductDetailActivity2"));
                        } else {
                            BasePluginFragment.lastIdOfProductDetail1 = commodityId;
                            intent.setComponent(new ComponentName(mActivity,
                                    "com.xiaomi.shop2.plugin.PluginProductDetailActivity1"));
                        }
                    }

                    if (TextUtils.isEmpty(fragmentName)) {
                        Uri uri = Uri.parse("ShopPlugin://com.xiaomi.shop2.plugin.goodsdetail.GoodsDetailFragment");
                        intent.setData(uri);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }
            }
        }
        if(intent.getComponent() == null){
            intent.setComponent(new ComponentName(mActivity,
                    "com.xiaomi.shop2.plugin.PluginRootActivity"));
        }
    }

    /**
     * 生成并写入pluginPrevious路径
     *
     * @param intent
     */
    private void ensureAddCartPath(Intent intent) {
        addCartPath = intent.getStringExtra("pluginPrevious");
        if (!TextUtils.isEmpty(addCartPath)) {
            return;
        }
        StringBuffer stringBuffer = new StringBuffer();
        Intent currentIntent = mActivity.getIntent();
        String prePage = currentIntent.getStringExtra("pluginPrevious");
        String pluginId = currentIntent.getStringExtra("pluginId");

        if (!TextUtils.isEmpty(prePage)) {
            stringBuffer.append(prePage);
        }
        if (!TextUtils.isEmpty(pluginId)) {
            if (!TextUtils.isEmpty(prePage))
                stringBuffer.append("\u0001");
            stringBuffer.append("p" + pluginId);
        }
        String logCode = intent.getStringExtra("log_code");
        if (!TextUtils.isEmpty(logCode)) {
            if (!TextUtils.isEmpty(pluginId))
                stringBuffer.append("\u0002");
            stringBuffer.append(logCode);
        }
        addCartPath = stringBuffer.toString();
        String channelId = ShopApp.instance.channelId;
        if (!TextUtils.isEmpty(channelId) && !addCartPath.startsWith(channelId + "\u0001")) {
            addCartPath = channelId + "\u0001" + addCartPath;
        }
        intent.putExtra("pluginPrevious", addCartPath);
    }

    public void gotoAccount() {
        BasePluginFragment pluginFragment = getCurrentPluginFragment();
        if (pluginFragment != null) {
            pluginFragment.gotoAccount();
        }
    }
    /**
     * 获取activity
     *
     * @param context
     * @return
     */
    public static Activity getActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                return null;
            }
        }
        return null;
    }


    private BasePluginFragment getCurrentPluginFragment() {
        FragmentActivity fa = null;
        if (mActivity instanceof FragmentActivity) {
            fa = (FragmentActivity) mActivity;
        }

        if (fa == null) {
            return null;
        }
        Fragment fragment = fa.getSupportFragmentManager().findFragmentById(android.R.id.primary);

        if (fragment instanceof BasePluginFragment) {
            return (BasePluginFragment) fragment;
        }
        return null;
    }


    private PluginInfo getCurrentPluginInfo() {
        BasePluginFragment fragment = getCurrentPluginFragment();
        if (fragment != null && fragment.getArguments() != null) {
            return (PluginInfo) fragment.getArguments().getSerializable("pluginInfo");
        }
        return null;
    }

    public String getmToPluginId() {
        return mToPluginId == null ? "" : mToPluginId;
    }

    public String getmToFragmentName() {
        return mToFragmentName == null ? "" : mToFragmentName;
    }

    public Bundle getmBundle() {
        return mBundle;
    }

    public String getmAction() {
        return mAction == null ? "" : mAction;
    }

    public String getmHomeActon() {
        return mHomeActon == null ? "" : mHomeActon;
    }

    public interface RouterCallback {
        void onStartActivity(Intent intent);

        void onSuccess(Intent intent);

        void onActivityNotFound(Intent intent, ActivityNotFoundException e);

    }
}
