// Stand-in for the maker's MIUI ad-push SDK (com.xiaomi.miui.pushads.sdk), which the tree lacks and no registry serves:
// the trace sender; there is no ad server here, so traces are only kept in memory. Called members only.
package com.xiaomi.miui.pushads.sdk.trace;

import android.content.Context;

import com.xiaomi.miui.pushads.sdk.common.MiuiAdsTraceCell;

import java.util.ArrayList;
import java.util.List;

public class AdsLogSender {
    private static AdsLogSender sInstance;
    private final List<String> mSent = new ArrayList<String>();

    public static synchronized AdsLogSender getInstance(Context context, String appId, String appKey) {
        if (sInstance == null) {
            sInstance = new AdsLogSender();
        }
        return sInstance;
    }

    /** The traces sent so far, as "kind:adId". */
    public List<String> getSent() {
        return mSent;
    }

    public void clickTrace(MiuiAdsTraceCell cell) {
        mSent.add("click:" + cell.adId);
    }

    public void receiveTrace(MiuiAdsTraceCell cell) {
        mSent.add("receive:" + cell.adId);
    }

    public void removeTrace(MiuiAdsTraceCell cell) {
        mSent.add("remove:" + cell.adId);
    }

    public void closeTrace(List<MiuiAdsTraceCell> cells) {
        for (MiuiAdsTraceCell cell : cells) {
            mSent.add("close:" + cell.adId);
        }
    }

    public void showTrace(List<MiuiAdsTraceCell> cells) {
        for (MiuiAdsTraceCell cell : cells) {
            mSent.add("show:" + cell.adId);
        }
    }
}
