/*
 * Bridges network request monitoring to OneTrack analytics. init builds a OneTrack instance and
 * registers a callback with ApiMonitorManager. That callback turns success and failure reports
 * into ServiceQualityEvent records through analyByOneTrack and sends them on the shared sOneTrack.
 * Successful requests are filtered by host and sampled, while every failure is passed on. Until
 * init runs, sOneTrack is null, so track and analyByOneTrack drop events silently; updateUserId
 * keeps the account id of both libraries in step.
 */
package com.xiaomi.shop2.onetrack;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.commoncomponent.apimonitor.ApiMonitorManager;
import com.commoncomponent.apimonitor.bean.ApiMonitorDataBean;
import com.commoncomponent.apimonitor.bean.NetState;
import com.commoncomponent.apimonitor.okhttp.ApiMonitorCallBack;
import com.google.gson.Gson;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.ServiceQualityEvent;
import com.xiaomi.shop.entity.Connectivity;
import com.xiaomi.shop2.alive.ConnectivityConfig;

import java.util.HashMap;
import java.util.Random;

/**
 * Process-wide singleton whose instance fields are filled only by the first init call.
 */
public class MonitorManager {
    private static MonitorManager instance;
    private static final Random sRandom = new Random();
    private Context context;
    private boolean isDebug;
    /**
     * Static run-once guard for init; once set, later init calls return at once and their
     * arguments are ignored.
     */
    public static boolean sHasInit = false;
    private OneTrack sOneTrack;
    /**
     * Stamped as point_version into every event sent through track.
     */
    public static final int POINT_VERSION = 3;

    /**
     * Lazy creation with a second null check under the class lock, so concurrent first callers
     * share one instance.
     */
    public static MonitorManager getInstance() {
        if (instance == null) {
            synchronized (MonitorManager.class) {
                if (instance == null) {
                    instance = new MonitorManager();
                }
            }
        }
        return instance;
    }

    private MonitorManager() {

    }

    public OneTrack getsOneTrack() {
        return sOneTrack;
    }

    /**
     * Steps run in a fixed order: OneTrack is created before the monitor callback is registered
     * and before updateUserId runs, so the login in updateUserId reaches a non-null sOneTrack.
     */
    public void init(Context context, String appId, String userId, int appType, String region, boolean isDebug) {
        if (sHasInit) {
            return;
        }
        sHasInit = true;
        this.context = context;
        this.isDebug = isDebug;
        Configuration config = new Configuration.Builder()
                .setAppId(appId)
                .setChannel(region)
                .setMode(OneTrack.Mode.APP)
                .build();
        sOneTrack = OneTrack.createInstance(context, config);
        OneTrack.setDebugMode(isDebug);
        ApiMonitorManager.getInstance().init(context, appId, userId, appType, region, new ApiMonitorCallBack() {
            @Override
            public void onSuccessReport(ApiMonitorDataBean bean, NetState netState) {
                // Successful requests whose host contains the log host are never reported, even
                // when no sampling config exists.
                if (isShopLogRequest(bean.getHost())) {
                    return;
                }
                boolean hasAppConfig = ConnectivityConfig.getInstance().hasApplicationConfig();
                Connectivity.AliveResponsePayload.SampleConfigSt applicationConfig = ConnectivityConfig.getInstance().getApplicationConfig();
                boolean isShopAPIRequest = isShopAPIRequest(bean.getHost());
                // Sample successful requests; non-shop requests are sampled a further 10%
                if (hasAppConfig) {
                    float sampleRate = applicationConfig.getSampleRate();
                    // Worked example: with sampleRate 0.2, a successful shop API request is sent
                    // with probability 0.2, and a successful request to any other host with 0.2 ×
                    // 0.1 = 0.02. A rate of 0 sends nothing, and a rate of 1 or more sends every
                    // shop request. Without a config, every success that passed the log-host check
                    // is sent.
                    if (sRandom.nextFloat() < sampleRate) {
                        if (isShopAPIRequest) {
                            analyByOneTrack(bean, netState, true);
                            return;
                        }
                        if (sRandom.nextFloat() < 0.1) {
                            analyByOneTrack(bean, netState, true);
                        }
                    }
                } else {
                    analyByOneTrack(bean, netState, true);
                }
            }

            @Override
            public void onFailReport(ApiMonitorDataBean bean, NetState netState) {
                // Failures skip both the host filter and sampling, so requests to the log host are
                // reported here too.
                analyByOneTrack(bean, netState, false);
            }

            @Override
            public String getPingDomain() {
                return "https://www.baidu.com";
            }
        });
        ApiMonitorManager.setShowLog(isDebug);
        updateUserId(userId);
    }

    /**
     * The monitor account id is updated whether or not OneTrack exists. A null or empty id logs
     * out of OneTrack; any other id logs in with type OTHER.
     */
    public void updateUserId(String userId) {
        ApiMonitorManager.getInstance().updateAccountId(userId);

        if (sOneTrack != null) {
            if (TextUtils.isEmpty(userId)) {
                sOneTrack.logout();
            } else {
                sOneTrack.login(userId, OneTrack.UserIdType.OTHER, null);
            }
        }

    }

    /**
     * Copies the monitor's timing fields into one event. A null ips list stays null rather than
     * becoming an empty array. In debug mode the built event is also logged as JSON.
     */
    private void analyByOneTrack(ApiMonitorDataBean bean, NetState netState, boolean isSuccess) {
        ServiceQualityEvent rank = new ServiceQualityEvent.Builder()
                .setScheme(bean.getScheme())
                .setHost(bean.getHost())
                .setPort(bean.getPort())
                .setPath(bean.getPath())
                .setIps(bean.getIps() == null ? null : bean.getIps().toArray(new String[bean.getIps().size()]))
                .setResponseCode(bean.getNetCode())
                .setResultType(isSuccess ? ServiceQualityEvent.ResultType.SUCCESS : ServiceQualityEvent.ResultType.FAILED)
                .setDnsLookupTime(bean.getDns())
                .setTcpConnectTime(bean.getConnect())
                .setExceptionTag(bean.getErrorMsg())
                .setHandshakeTime(bean.getHandShake())
                .setRequestDataSendTime(bean.getRequestDataSend())
                .setReceiveFirstByteTime(bean.getResponseFirstByte())
                .setReceiveAllByteTime(bean.getResponseAllByte())
                .setDuration(bean.getAllDuration())
                .setNetSdkVersion("3.12.1")
                .setRequestTimestamp(bean.getDateTime())
                .setRequestNetType(netStateChange(netState))
                .build();
        if (isDebug) {
            Log.d("API_MONITOR",new Gson().toJson(rank));
        }
        if (sOneTrack != null) {
            sOneTrack.trackServiceQualityEvent(rank);
        }
    }

    /**
     * Substring match, so any host that contains this text counts, including longer names around
     * it.
     */
    private boolean isShopAPIRequest(String host) {
        return host.contains("api.store.example");
    }

    private boolean isShopLogRequest(String host) {
        return host.contains("log.store.example");
    }

    /**
     * A null state maps to null, and so does any NetState value not listed below.
     */
    private OneTrack.NetType netStateChange(NetState state) {
        OneTrack.NetType netType = null;
        if (state == null) {
            return null;
        }
        if (state == NetState.NOT_CONNECTED) {
            netType = OneTrack.NetType.NOT_CONNECTED;
        } else if (state == NetState.UNKNOWN) {
            netType = OneTrack.NetType.UNKNOWN;
        } else if (state == NetState.ETHERNET) {
            netType = OneTrack.NetType.ETHERNET;
        } else if (state == NetState.WIFI) {
            netType = OneTrack.NetType.WIFI;
        } else if (state == NetState.MOBILE_2G) {
            netType = OneTrack.NetType.MOBILE_2G;
        } else if (state == NetState.MOBILE_3G) {
            netType = OneTrack.NetType.MOBILE_3G;
        } else if (state == NetState.MOBILE_4G) {
            netType = OneTrack.NetType.MOBILE_4G;
        } else if (state == NetState.MOBILE_5G) {
            netType = OneTrack.NetType.MOBILE_5G;
        }
        return netType;
    }

    /**
     * Writes point_version into the caller's map, replacing any existing value under that key.
     * Calls made before init return without sending.
     */
    public void track(String eventName, HashMap<String, Object> config) {
        if (sOneTrack == null) {
            return;
        }
        config.put("point_version", MonitorManager.POINT_VERSION);
        sOneTrack.track(eventName, config);

    }

}
