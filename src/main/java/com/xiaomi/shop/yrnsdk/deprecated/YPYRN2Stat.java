/*
 * Converts a bundle TraceEvent into a YrnTraceInfo record tagged "yrnbundle" and saves it through
 * StorageManager; nothing is sent from here. A null event is ignored.
 */
package com.xiaomi.shop.yrnsdk.deprecated;

import com.google.gson.Gson;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.youpin.bundle.net.bean.BundleInfo;
import com.xiaomi.youpin.bundle.trace.TraceEvent;
import com.xiaomi.youpin.common.util.crypto.rc4coder.Coder;
import com.xiaomi.youpin.hawkeye.storage.StorageManager;
import com.xiaomi.youpin.hawkeye.upload.UploadManager;
import com.xiaomi.youpin.hawkeye.yrn.YrnTraceInfo;

@Deprecated
public class YPYRN2Stat {
    @Deprecated
    public static void uploadYRNTraceEvent(TraceEvent traceInfo) {
        if (traceInfo == null) {
            return;
        }
        YrnTraceInfo event = new YrnTraceInfo();
        event.platform = "Android";
        event.systemJson = UploadManager.getInstance().getSystemStr();
        event.mStatType = "yrnbundle";

        event.errorcode = traceInfo.getErrorCode();
        event.msg = traceInfo.getMsg();

        Gson gson = new Gson();
        if (traceInfo.getCom() != null) {
            // Works on a clone, so clearing the bundle path and serializing never touch the
            // BundleInfo that the event still holds.
            BundleInfo coninfo = traceInfo.getCom().clone();
            coninfo.setBundlePath(null);
            event.com = gson.toJson(coninfo);
        }
        // instanceof also rejects null, so biz stays unset unless the event carries a BundleInfo.
        if (traceInfo.getBiz() instanceof BundleInfo) {
            BundleInfo bizInfo = ((BundleInfo) traceInfo.getBiz()).clone();
            bizInfo.setBundlePath(null);
            event.biz = gson.toJson(bizInfo);
        }
        event.isUpload = 0;
        // Seconds, not milliseconds: 1700000000123 ms becomes 1700000000.
        event.timestamp = System.currentTimeMillis() / 1000;
        if (LoginManager.getInstance() != null) {
            // ukey is set only when a LoginManager instance exists, and it holds Coder.getSHA256
            // of the account id rather than the id itself.
            event.ukey = Coder.getSHA256(LoginManager.getInstance().getAccountId());
        }
        StorageManager.getInstance().save(event);
    }
}
