/*
 * Receives MiRN errors and trace events, and fans each trace event out to three sinks. These are
 * an exception report for selected error codes, a MonitorManager event for load-stage codes, and a
 * YrnTraceInfo record saved through StorageManager. The stat type and RNType label depend on
 * MiRNConfigUtils.IS_USE_NEW_SKY_TREE. Exception reporting goes through RNAppStoreApiManager's
 * provider and is skipped when no provider is registered.
 */
package com.xiaomi.shop.yrnsdk.mirn.config.youpin;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.xiaomi.miot.store.common.manager.RNAppStoreApiManager;
import com.xiaomi.mirn.env.api.outer.IMiRNCaptureProvider;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.trace.MiRNTraceEvent;
import com.xiaomi.shop.yrnsdk.AppCache;
import com.xiaomi.shop.yrnsdk.mirn.config.MiRNConfigUtils;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.onetrack.MonitorManager;
import com.xiaomi.youpin.common.util.crypto.rc4coder.Coder;
import com.xiaomi.youpin.hawkeye.storage.StorageManager;
import com.xiaomi.youpin.hawkeye.upload.UploadManager;
import com.xiaomi.youpin.hawkeye.yrn.YrnTraceInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class CaptureProviderImpl implements IMiRNCaptureProvider {

    // 这些错误码额外上报为异常
    private final ArrayList<Integer> sentryUploadCodeList = new ArrayList<Integer>() {
        {
            add(1200);
            add(321);
        }
    };

    @Override
    public void handleRNException(Throwable error) {
        if (RNAppStoreApiManager.getInstance().getAppStoreApiProvider() != null) {
            // The second argument is true here and false for the exceptions addSentryInfo builds
            // from trace messages.
            RNAppStoreApiManager.getInstance().getAppStoreApiProvider().handleException(error, true);
        }
    }

    @Override
    public void handleTraceEvent(MiRNTraceEvent mTrackInfo) {
        // addOneTrackData must run before addTraceInfo. It reads the bundle path for the url
        // param, and addTraceInfo then clears the path on the same MiRNBundleInfo objects.
        addSentryInfo(mTrackInfo);
        addOneTrackData(mTrackInfo);
        addTraceInfo(mTrackInfo);
    }


    /**
     * 埋点数据进行分析
     */
    private void addOneTrackData(MiRNTraceEvent mTrackInfo) {
        if (mTrackInfo == null) {
            return;
        }
        int errorCode = mTrackInfo.getErrorCode();
        MiRNBundleInfo bundleInfo = mTrackInfo.getCom();
        MiRNBundleInfo biz = mTrackInfo.getBiz() instanceof MiRNBundleInfo ? (MiRNBundleInfo) mTrackInfo.getBiz() : null;

        String module = biz != null ? biz.getModule() : null;

        long duration = mTrackInfo.getDuration();
        String eventName = "";
        HashMap<String, Object> params = new HashMap<>();
        // Codes 13 and 130 log the common bundle path as url, and 14 and 140 log the biz module.
        // Codes 920 and 921 log a download, with success true only for 920. Codes 130, 140, 920
        // and 921 also carry the duration.
        if (errorCode == 13) {
            eventName = "rn_context_begin_init";
            String url = bundleInfo != null ? bundleInfo.getBundlePath() : null;
            params.put("url", url);
        } else if (errorCode == 130) {
            eventName = "rn_context_init";
            String url = bundleInfo != null ? bundleInfo.getBundlePath() : null;
            params.put("url", url);
            params.put("duration", duration);
        } else if (errorCode == 14) {
            eventName = "rn_biz_bundle_begin_load";
            params.put("module", module);
        } else if (errorCode == 140) {
            eventName = "rn_biz_bundle_load";
            params.put("module", module);
            params.put("duration", duration);
        } else if (errorCode == 920 || errorCode == 921) {
            eventName = "rn_bundle_download";
            params.put("module", module);
            params.put("success", errorCode == 920);
            params.put("duration", duration);
        }
        // RNType is added only when one of the codes above matched. Any other code is still
        // tracked, with an empty event name and empty params.
        if (!params.isEmpty()) {
            if (MiRNConfigUtils.IS_USE_NEW_SKY_TREE) {
                params.put("RNType", "yrn3bundle_skytree_nr");
            } else {
                params.put("RNType", "yrn3bundle");
            }
        }
        MonitorManager.getInstance().track(eventName, params);
    }

    @SuppressLint("WrongConstant")
    private void addTraceInfo(MiRNTraceEvent traceInfo) {
        if (traceInfo == null) {
            return;
        }
        YrnTraceInfo event = new YrnTraceInfo();
        event.platform = "Android";
        event.systemJson = UploadManager.getInstance().getSystemStr();
        if (MiRNConfigUtils.IS_USE_NEW_SKY_TREE) {
            event.mStatType = "yrn3bundle_skytree_nr";
        } else {
            event.mStatType = "yrn3bundle";
        }

        event.errorcode = traceInfo.getErrorCode();
        event.msg = traceInfo.getMsg();

        Gson gson = new Gson();
        // No clone is made: the path fields are cleared on the event's own objects before they are
        // serialized.
        if (traceInfo.getCom() != null) {
            MiRNBundleInfo coninfo = traceInfo.getCom();
            if (coninfo != null) {
                coninfo.setBundlePath(null);
                coninfo.setBundlePathFileName(null);
            }
            event.com = gson.toJson(coninfo);
        }
        // instanceof excludes null, so biz stays unset when the event carries no MiRNBundleInfo.
        if (traceInfo.getBiz() instanceof MiRNBundleInfo) {
            MiRNBundleInfo bizInfo = (MiRNBundleInfo) traceInfo.getBiz();
            if (bizInfo != null) {
                bizInfo.setBundlePath(null);
                bizInfo.setBundlePathFileName(null);
            }
            event.biz = gson.toJson(bizInfo);
        }
        event.isUpload = 0;
        event.timestamp = System.currentTimeMillis() / 1000;
        if (LoginManager.getInstance() != null) {
            event.ukey = Coder.getSHA256(LoginManager.getInstance().getAccountId());
        }
        // reqParam carries the app version name as clientVersion, alongside the fixed type MiShop.
        event.type = "MiShop";

        YrnTraceInfo.Params params = new YrnTraceInfo.Params();
        params.clientVersion = AppCache.getAppVersionName();
        YrnTraceInfo.ReqParam reqParam = new YrnTraceInfo.ReqParam();
        reqParam.params = params;
        event.reqParam = reqParam;
        StorageManager.getInstance().save(event);

    }

    private void addSentryInfo(MiRNTraceEvent mTrackInfo) {
        if (mTrackInfo == null) {
            return;
        }
        // For codes in sentryUploadCodeList, a new Throwable carrying the event message goes to
        // the provider. Its stack trace points here, not at where the event arose.
        if (sentryUploadCodeList != null && sentryUploadCodeList.contains(mTrackInfo.getErrorCode())) {
            if (RNAppStoreApiManager.getInstance().getAppStoreApiProvider() != null) {
                RNAppStoreApiManager.getInstance().getAppStoreApiProvider().handleException(new Throwable(mTrackInfo.getMsg()), false);
            }

        }
    }
}
