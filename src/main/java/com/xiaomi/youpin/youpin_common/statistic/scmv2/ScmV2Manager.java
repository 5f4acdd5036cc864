/*
 * Carries an scmv2 tracking value from one screen to the next. When an Activity is created,
 * dealWhenActivityCreate parses scmv2, last_scmv2 and scmv2_num from its launch URL and stores
 * them in ScmV2Storage.last_bean, the state the other methods read. genUrlWithScm writes that
 * stored value, or a new one, into an outgoing URL. injectScmV2intoParams copies it into a stat
 * JSON object, which handleParams4Record later reads back into a RecordParams.
 */
package com.xiaomi.youpin.youpin_common.statistic.scmv2;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.plugin.stat.StatAbsParams;
import com.xiaomi.youpin.common.util.UrlUtils;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.youpin_common.statistic.StatManager;
import com.xiaomi.youpin.youpin_common.statistic.params.RecordParams;
import com.xiaomi.youpin.youpin_common.statistic.params.ScmV2Params;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScmV2Manager {

    private final static String TAG = "ScmV2Manager";

    //黑名单，不作为scmv2的传递者
    static ArrayList<String> blackList = new ArrayList<>();
    //debug模式下不受blacklist限制，且不记录到ScmV2Storage
    static ArrayList<String> testList = new ArrayList<>();

    static {
        blackList.add("com.xiaomi.miot.store.ui.MiotStoreLiveSingleTaskMainActivity");
        blackList.add("com.xiaomi.miot.store.ui.MiotStoreMainActivity");
        blackList.add("com.xiaomi.miot.store.ui.MiotStoreSingleTaskMainActivity");
        blackList.add("com.xiaomi.miot.store.ui.MiotStoreTransparentMainActivity");
        blackList.add("com.xiaomi.miot.store.ui.MiotTakeMediaActivity");
        blackList.add("com.youpin.weex.app.ui.WeexFragmentForActivity");
        blackList.add("com.youpin.weex.app.WXPageActivity");

        // testList is filled only when the host API exists and reports dev mode at class load;
        // otherwise it stays empty.
        if (null != XmPluginHostApi.instance() && XmPluginHostApi.instance().isDevMode()) {
            testList = new ArrayList<>();
            testList.add("com.xiaomi.youpin.TestActivity");
            testList.add("com.xiaomi.youpin.test.TestScmActivity");
            testList.add("com.xiaomi.youpin.debug.DevelopActivity");
        }
    }


    private volatile static ScmV2Manager sInstance;
    private Object scmv2_num_obj;

    private ScmV2Manager() {
    }

    /**
     * Lazily creates the single instance with double-checked locking on StatManager.class, the
     * same lock ScmV2Storage uses.
     */
    public static ScmV2Manager get() {
        if (null == sInstance) {
            synchronized (StatManager.class) {
                if (null == sInstance) {
                    sInstance = new ScmV2Manager();
                }
            }
        }
        return sInstance;
    }

    /***********业务侧对外使用的接口，为跳转增加scm*********************************/
    /**
     * Scheme跳转工具，为跳转加入scm
     *
     * @param url    跳转url
     * @param scmv2 scmv2() ,格式为 scmv2 = xxxx
     */
    public static String genUrlWithScm(String url, String scmv2) {
        //取出最后一次点击的scm参数，合并到跳转链接中
        ScmV2Params bean = ScmV2Storage.get().last_bean;
        // Reads the stored last_scmv2 (not scmv2) and count of the last handled non-blacklisted
        // screen.
        String last_scmv2 = bean.last_scmv2;
        int last_scmv2_num = bean.scmv2_num;
        int last_num;
        // A given scmv2 starts a new chain at count 0; otherwise the stored chain continues with
        // its count plus one, e.g. stored 2 gives 3 and the default -1 gives 0.
        if (!TextUtils.isEmpty(scmv2)) {
            last_scmv2 = scmv2;
            last_num = 0;
        } else if (TextUtils.isEmpty(last_scmv2)) {
            //last_scmv2 没传，会使用最后一次的scmv2 ，都为空，则不做处理
            return url;
        } else {
            last_num = last_scmv2_num + 1;
        }

        // Existing query parameters are kept, and any old last_scmv2 or scmv2_num is overwritten;
        // a given scmv2 is written under the last_scmv2 key.
        Map<String, String> urlParamsMap = UrlUtils.getParams2(url);
        if (!TextUtils.isEmpty(last_scmv2)) {
            urlParamsMap.put(ScmV2Constants.LAST_SCMV2, last_scmv2);
        }
        // A stored count below -1 leaves last_num negative, and then no count is written.
        if (last_num >= 0) {
            urlParamsMap.put(ScmV2Constants.SCMV2_NUM, "" + last_num);
        }
        // Everything after the first '?' is replaced by the re-encoded map; a URL without '?' gets
        // one appended.
        if (url.contains("?")) {
            int indexOf = url.indexOf("?");
            String tempUrl = url.substring(0, indexOf + 1);
            tempUrl += UrlUtils.asUrlParams(urlParamsMap);
            return tempUrl;
        } else {
            url += "?" + UrlUtils.asUrlParams(urlParamsMap);
            return url;
        }
    }

    /******************框架内部使用接口，进行参数相关处理*************************************************/
    public static ScmV2Params pickUpScmV2FromUrl(String url) {

        // The count falls back to -1 when missing or not an integer, because parseInt then throws
        // and the exception is swallowed.
        Map<String, String> urlParamsMap = UrlUtils.getParams2(url);

        String scmv2 = urlParamsMap.get(ScmV2Constants.SCMV2);
        String last_scmv2 = urlParamsMap.get(ScmV2Constants.LAST_SCMV2);
        String scmv2_num = urlParamsMap.get(ScmV2Constants.SCMV2_NUM);
        int num = -1;
        try {
            num = Integer.parseInt(scmv2_num);
        } catch (Exception e) {
            //无效时保持 -1
        }
        return new ScmV2Params(scmv2, last_scmv2, num);
    }

    public static void injectScmV2intoParams(StatAbsParams params, String scmv2) {
        if (params.isWeexOrRn()) {
            //weex or rn, do not inject
            return;
        }
        // Creates and attaches a JSONObject when params has none, then writes the caller's scmv2
        // beside the stored last_scmv2 and count, overwriting earlier values for those keys.
        JSONObject jsonObject = params.jsonObject;
        ScmV2Params bean = ScmV2Storage.get().last_bean;

        if (null == jsonObject) {
            jsonObject = new JSONObject();
            params.jsonObject = jsonObject;
        }
        String last_scmv2 = bean.last_scmv2;
        int last_scmv2_num = bean.scmv2_num;
        try {
            jsonObject.put(ScmV2Constants.SCMV2, scmv2);
            jsonObject.put(ScmV2Constants.LAST_SCMV2, last_scmv2);
            jsonObject.put(ScmV2Constants.SCMV2_NUM, last_scmv2_num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always overwrites all three scmv2 fields of recordParams, with "" and -1 when params has no
     * JSON or lacks a key.
     */
    public static void handleParams4Record(StatAbsParams params, RecordParams recordParams) {
        String scmv2 = "";
        String last_scmv2 = "";
        int scmv2_num = -1;
        JSONObject jsonObject = params.jsonObject;

        if (null != jsonObject) {
            scmv2 = params.jsonObject.optString(ScmV2Constants.SCMV2, "");
            last_scmv2 = params.jsonObject.optString(ScmV2Constants.LAST_SCMV2, "");

            try {
                // get throws JSONException for a missing key, leaving -1; a count held as anything
                // but Double or Integer is ignored too.
                Object object = params.jsonObject.get(ScmV2Constants.SCMV2_NUM);
                if (object instanceof Double) {
                    scmv2_num = ((Double) object).intValue();
                } else if (object instanceof Integer) {
                    scmv2_num = ((Integer) object).intValue();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        recordParams.scmv2 = scmv2;
        recordParams.last_scmv2 = last_scmv2;
        recordParams.scmv2_num = scmv2_num;
    }



    /********************框架内部使用接口，维护最后一次ScmV2Key********************************************/
    public static void dealWhenActivityCreate(Activity act) {
        // Outside dev mode a blacklisted screen is ignored entirely; in dev mode it is still
        // parsed and recorded but never replaces last_bean.
        final String activityName = act.getClass().getName();
        if (null != XmPluginHostApi.instance() && XmPluginHostApi.instance().isDevMode() == false) {
            //not dev ,add blacklist
            if (blackList.contains(activityName)) {
                return;
            }
        }

        // The "url" extra takes precedence over the Intent data URI; with neither, an empty
        // ScmV2Params with count -1 is used.
        final String url = act.getIntent().getStringExtra("url");
        Uri uri = act.getIntent().getData();
        LogUtils.d(TAG, "act:" + activityName + ",url:" + url);
        final ScmV2Params scmV2Model;
        if (!TextUtils.isEmpty(url)) {
            scmV2Model = ScmV2Manager.pickUpScmV2FromUrl(url);
        } else if (uri != null) {
            scmV2Model = ScmV2Manager.pickUpScmV2FromUrl(uri.toString());
        } else {
            scmV2Model = new ScmV2Params();
        }

        // In dev mode each screen not in testList is appended to the store with its name and the
        // "url" extra, which may be empty or null when the link came from the data URI.
        if (null != XmPluginHostApi.instance() && XmPluginHostApi.instance().isDevMode()) {
            if (testList.contains(activityName) == false) {
                scmV2Model.actvityName = activityName;
                scmV2Model.url = url;

                ScmV2Storage.get().add(scmV2Model);
            }
        }
        // Blacklisted screens keep the previous screen's bean, so links opened from them continue
        // the earlier chain.
        if (blackList.contains(activityName) == false) {
            //非 blackList，取代，否则保留
            ScmV2Storage.get().last_bean = scmV2Model;
        }
    }


}
