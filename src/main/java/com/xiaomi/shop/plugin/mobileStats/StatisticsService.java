/*
 * Turns each stats intent into at most one serialized record and hands it to the upload manager.
 * onStartCommand reads the type, the optional extras map and a page key, then either changes a
 * setting held in the fields or builds a record stamped with the current time, the user, app key,
 * channel and device. post() is the only way out and drops records while disabled. A setting
 * changes only the records built after it, and a page record needs a start before its end with the
 * same key and name. All state lives in this one instance's fields.
 */
package com.xiaomi.shop.plugin.mobileStats;

import android.app.Service;
import android.content.Intent;

import com.xiaomi.mobilestats.common.DataCore;
import com.xiaomi.mobilestats.controller.LogController;
import com.xiaomi.mobilestats.data.LogDataCache;
import com.xiaomi.mobilestats.data.ProtoMsg$StatsMsg$Client;
import com.xiaomi.mobilestats.data.ProtoMsg$StatsMsg$Event;
import com.xiaomi.mobilestats.data.ProtoMsg$StatsMsg$Page;
import com.xiaomi.mobilestats.data.ProtoMsg$StatsMsg$ProtoError;
import com.xiaomi.mobilestats.data.ProtoMsg$StatsMsg$ProtoMap;
import com.xiaomi.mobilestats.post.PostClientRequestManager;
import com.xiaomi.mobilestats.post.entity.BpmEventType;
import com.xiaomi.mobilestats.post.entity.PBRequestEntity;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.service.AbstractMishopService;
import com.xiaomi.shop2.service.StatConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plugin 163's statistics service, which the shell com.xiaomi.shop2.service.StatisticsService
 * loads and runs on its log queue: each intent StatService2 sends (by INTENT_STAT_TYPE) becomes a
 * stats record (client, page from its start to its end, event, error while exceptions are on,
 * view) that PostClientRequestManager caches and uploads; the settings (types 10 to 14) hold for
 * the records after them.
 */
public class StatisticsService extends AbstractMishopService {
    /**
     * Sent as the platform field of every record type.
     */
    private static final String PLATFORM = "android";

    /**
     * While off, records are still built and page starts and ends still tracked, but post() sends
     * nothing.
     */
    private boolean mEnable = true;
    /**
     * Off until a set-exception intent turns it on; errors before then are dropped.
     */
    private boolean mExceptionOn;
    /**
     * Read from DataCore in onCreate; a set-appkey intent replaces it, even with null, which
     * records then carry as an empty string.
     */
    private String mAppKey;
    private String mAppChannel;
    /**
     * Taken from each client intent's user_id extra and put on every later page, event, view and
     * error record; null, so empty in records, until the first client intent.
     */
    private String mUserId;
    /** page key and name -> when the page started, for the pages not ended yet */
    private final HashMap<String, Long> mPageStarts = new HashMap<String, Long>();

    public StatisticsService(Service parent) {
        super(parent);
    }

    @Override
    public void onCreate() {
        LogController.checkOrCreate(ShopApp.instance);
        mAppKey = DataCore.getAppkey(ShopApp.instance);
        mAppChannel = DataCore.getAppChannel(ShopApp.instance);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return Service.START_STICKY;
        }
        // -1 when the extra is missing, which falls to the default branch and does nothing.
        int type = intent.getIntExtra(StatConstant.Intent.INTENT_STAT_TYPE, -1);
        // The extras map may be absent; protoMap and the client branch both allow null.
        @SuppressWarnings("unchecked")
        HashMap<String, String> map = (HashMap<String, String>) intent.getSerializableExtra(StatConstant.Intent.INTENT_MAP);
        // Key and name joined with a slash, so a start and an end match only when both agree; for
        // example key home and name list give home/list.
        String page = intent.getStringExtra(StatConstant.Intent.INTENT_PAGE_KEY) + "/"
                + intent.getStringExtra(StatConstant.Intent.INTENT_PAGE_NAME);
        // One timestamp per intent, used as the record time or as a page's start or end.
        long now = System.currentTimeMillis();
        switch (type) {
            case StatConstant.Action.ACTION_SET_ENABLE:
                mEnable = intent.getBooleanExtra(StatConstant.Intent.INTENT_SET_ENABLE, true);
                break;
            case StatConstant.Action.ACTION_SET_APPKEY:
                mAppKey = intent.getStringExtra(StatConstant.Intent.INTENT_SET_APPKEY);
                break;
            case StatConstant.Action.ACTION_SET_APPCHANNEL:
                mAppChannel = intent.getStringExtra(StatConstant.Intent.INTENT_SET_APPCHANNEL);
                break;
            case StatConstant.Action.ACTION_SET_EXCEPTION:
                mExceptionOn = intent.getBooleanExtra(StatConstant.Intent.INTENT_SET_EXCEPTION, false);
                break;
            // The map given here seeds the map of every later client record.
            case StatConstant.Action.ACTION_SET_INITMAP:
                LogDataCache.getInstance().initExtraMap(map);
                break;
            case StatConstant.Action.ACTION_CLIENT:
                // Replaced even when the extra is missing, which clears the user id for the
                // records after it.
                mUserId = intent.getStringExtra("user_id");
                // A copy, so adding the intent's entries leaves the cached map as it was; the
                // intent's values win on equal keys, e.g. cached {a=1, b=2} and intent {b=3} give
                // {a=1, b=3}.
                HashMap<String, String> clientMap = new HashMap<String, String>(LogDataCache.getInitMap());
                if (map != null) {
                    clientMap.putAll(map);
                }
                // The device id fills both the device id and the IMEI field.
                post(9, ProtoMsg$StatsMsg$Client.newBuilder().setType(BpmEventType.client).setAppKey(text(mAppKey))
                        .setAppChannel(text(mAppChannel)).setDeviceId(text(DataCore.getDeviceId())).setUserId(text(mUserId))
                        .setVersionCode(DataCore.getAppVersionCode(ShopApp.instance))
                        .setVersionName(text(DataCore.getAppVersionName(ShopApp.instance)))
                        .setSdkVerson(DataCore.getSDKVersion()).setOsVersion(DataCore.getOSSysVersion()).setPlatform(PLATFORM)
                        .setPackageName(DataCore.getPackageName(ShopApp.instance)).setImei(text(DataCore.getDeviceId()))
                        .setTime(now).addAllClientMap(protoMap(clientMap)).build().toByteArray());
                break;
            case StatConstant.Action.ACTION_PAGE_START:
                // A second start with the same key and name before its end overwrites the first
                // start time.
                mPageStarts.put(page, now);
                break;
            case StatConstant.Action.ACTION_PAGE_END:
                // Removed, so each start yields at most one page record; an end with no start, or
                // a second end, posts nothing.
                Long start = mPageStarts.remove(page);
                if (start != null) {
                    // Duration is end minus start, e.g. started at 1000 and ended at 4500 gives
                    // 3500 ms; the page id is the name alone, without the key.
                    post(5, ProtoMsg$StatsMsg$Page.newBuilder().setType(BpmEventType.page)
                            .setPageId(text(intent.getStringExtra(StatConstant.Intent.INTENT_PAGE_NAME)))
                            .setStartMills(start).setEndMills(now).setDuration(now - start).addAllPageMap(protoMap(map))
                            .setUserId(text(mUserId)).setDeviceId(text(DataCore.getDeviceId())).setPlatform(PLATFORM)
                            .setAppKey(text(mAppKey)).setAppChannel(text(mAppChannel))
                            .setPackageName(DataCore.getPackageName(ShopApp.instance)).build().toByteArray());
                }
                break;
            case StatConstant.Action.ACTION_EVENT:
            case StatConstant.Action.ACTION_VIEW:
                // Events and views share one record shape; only the request type, the record type
                // and the id extra (event_id or view_id) differ.
                boolean event = type == StatConstant.Action.ACTION_EVENT;
                post(event ? 7 : 17, ProtoMsg$StatsMsg$Event.newBuilder().setType(event ? BpmEventType.event : BpmEventType.view)
                        .setEventId(text(intent.getStringExtra(event ? "event_id" : "view_id")))
                        .setLabel(text(intent.getStringExtra("label"))).setTime(now).addAllEventMap(protoMap(map))
                        .setUserId(text(mUserId)).setDeviceId(text(DataCore.getDeviceId())).setPlatform(PLATFORM)
                        .setAppKey(text(mAppKey)).setAppChannel(text(mAppChannel))
                        .setPackageName(DataCore.getPackageName(ShopApp.instance)).build().toByteArray());
                break;
            case StatConstant.Action.ACTION_ERROR:
                // Errors arriving while this is off are dropped, not kept for later.
                if (mExceptionOn) {
                    post(11, ProtoMsg$StatsMsg$ProtoError.newBuilder().setType(BpmEventType.error)
                            .setException(text(intent.getStringExtra(StatConstant.Intent.INTENT_EXCEPTION_CAUSE)))
                            .setExceptionDetail(text(intent.getStringExtra(StatConstant.Intent.INTENT_EXCEPTION_DETAIL)))
                            .setUrl(text(intent.getStringExtra("url"))).setActivity(text(intent.getStringExtra("context_name")))
                            .setTime(now).addAllErrorMap(protoMap(map)).setUserId(text(mUserId))
                            .setDeviceId(text(DataCore.getDeviceId())).setPlatform(PLATFORM).setAppKey(text(mAppKey))
                            .setAppChannel(text(mAppChannel)).setVersionCode(DataCore.getAppVersionCode(ShopApp.instance))
                            .setPackageName(DataCore.getPackageName(ShopApp.instance)).build().toByteArray());
                }
                break;
            default:
                break;
        }
        // Every path, the null-intent one included, returns the same value.
        return Service.START_STICKY;
    }

    /**
     * The request type goes through unchanged with the bytes; the second argument of
     * postBpmStatsInfo is false on every call from here.
     */
    private void post(int requestType, byte[] record) {
        if (mEnable) {
            PostClientRequestManager.getInstance().postBpmStatsInfo(new PBRequestEntity(requestType, record), false);
        }
    }

    /**
     * Turns null extras and settings into empty strings so no text field of a record is set to
     * null.
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    /** The map's entries as records' key-value pairs; an entry with no key or value is left out. */
    private static List<ProtoMsg$StatsMsg$ProtoMap> protoMap(Map<String, String> map) {
        // A null map gives an empty list, so records without extras carry no pairs; the order
        // follows the map's iteration.
        List<ProtoMsg$StatsMsg$ProtoMap> list = new ArrayList<ProtoMsg$StatsMsg$ProtoMap>();
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    list.add(ProtoMsg$StatsMsg$ProtoMap.newBuilder().setKey(e.getKey()).setValue(e.getValue()).build());
                }
            }
        }
        return list;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public long getUpdateInterval() {
        return 0;
    }
}
