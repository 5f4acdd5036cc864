/*
 * Collects per-request network performance records and liveness pings, samples them against
 * server-supplied config, and queues encoded payloads for upload. Volley completion events arrive
 * through the EventBus callback onEvent and are turned into PerformanceStatInfo records inside
 * runnables posted to sAliveRequestQueue. Records accumulate in mStatInfos until the sample
 * interval has passed or 30 records have built up. The batch is then serialized to one protobuf,
 * encrypted with a fresh IV, and added to the performance task queue. collectAliveTask is a
 * separate path: it honours a quiet period and a sample rate, queues an alive payload, and starts
 * AliveRequestService when the alive queue holds work.
 */
package com.xiaomi.shop2.alive;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.xiaomi.shop.entity.Connectivity;
import com.xiaomi.shop2.aliveapi.PerformanceRequestTask;
import com.xiaomi.shop2.aliveapi.PerformanceRequestTaskQueue;
import com.xiaomi.shop2.event.NetworkCompletedEvent;
import com.xiaomi.shop2.io.http.ShopApiError;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PBAESUtil;
import com.xiaomi.shop2.wakeful.WakefulIntentService;

import de.greenrobot.event.EventBus;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 存活状态率管理控制器
 */
public final class ConnectivityStatManager {
    private static final String TAG = "ConnectivityStatManager";


    private static final String PLATFORM = "android";
    /**
     * Shared by the performance and alive sampling; each nextFloat draw in [0,1) is compared
     * against a configured sample rate.
     */
    private static final Random sRandom = new Random();
    private AliveRequestTaskQueue<AliveRequestTask> mAliveRequestTaskQueue;

    private PerformanceRequestTaskQueue mPerformanceRequestTaskQueue;

    /**
     * Pending batch of records that have not been flushed. Iterating a CopyOnWriteArrayList walks
     * a snapshot, so an add during the copy loop cannot throw.
     */
    private CopyOnWriteArrayList<PerformanceStatInfo> mStatInfos = new CopyOnWriteArrayList<PerformanceStatInfo>();
    /**
     * Returned by getApplicationDomains; nothing in this class adds to it.
     */
    private CopyOnWriteArrayList<String> mPerformanceRequestDomains = new CopyOnWriteArrayList<>();
    /**
     * Start of the current batch window in epoch milliseconds; it is reset after each flush.
     */
    private long mStartLogTimeMs = System.currentTimeMillis();

    private Context mContext;

    /**
     * Registers with EventBus so onEvent receives NetworkCompletedEvent; onDestroy undoes this.
     */
    public ConnectivityStatManager() {
        EventBus.getDefault().register(this);
    }

    private static class SingletonHolder {
        private static ConnectivityStatManager INSTANCE = new ConnectivityStatManager();
    }

    public static ConnectivityStatManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Builds the performance queue eagerly so it is created with this context.
     * getPerformanceRequestTaskQueue keeps whatever mContext held on its first call.
     */
    public void init(Context context) {
        mContext = context;

        getPerformanceRequestTaskQueue();
    }


    /**
     * 应用域名
     */
    public CopyOnWriteArrayList<String> getApplicationDomains() {
        return mPerformanceRequestDomains;
    }


    /**
     * 获取存活任务队列
     */
    public AliveRequestTaskQueue<AliveRequestTask> getAliveRequestTaskQueue() {
        if (mAliveRequestTaskQueue == null) {
            // Created on the first call and reused afterwards.
            mAliveRequestTaskQueue = new AliveRequestTaskQueue<>(2);
        }
        return mAliveRequestTaskQueue;
    }

    /**
     * 获取Performance任务队列
     */
    public PerformanceRequestTaskQueue getPerformanceRequestTaskQueue() {
        if (mPerformanceRequestTaskQueue == null) {
            // Created once with the value mContext holds at the first call; later calls return the
            // same queue even if the context changes.
            mPerformanceRequestTaskQueue = PerformanceRequestTaskQueue.create(mContext);
        }
        return mPerformanceRequestTaskQueue;
    }


    /**
     * Hands the response, request and error to collecteAPIPerformanceLog, which does the record
     * building and the flush check inside a runnable.
     */
    public void onEvent(NetworkCompletedEvent event) {
        collecteAPIPerformanceLog(event.mNetworkResponse, event.mRequest, event.mError);
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }



    /**
     * Posts one runnable per completed request. The runnable records the request, subject to
     * filtering and sampling, and then decides whether the pending batch should be flushed.
     */
    public void collecteAPIPerformanceLog(final NetworkResponse networkResponse, final Request<?> request, final VolleyError error) {
        AndroidUtil.sAliveRequestQueue.postRunnable(new Runnable() {

            @Override
            public void run() {
                generateAPIPerformanceLog2Pocket(networkResponse, request, error);

                /**
                 * 灰度配置
                 */
                boolean hasConfig = ConnectivityConfig.getInstance().hasApplicationConfig();
                Connectivity.AliveResponsePayload.SampleConfigSt apiConfig = ConnectivityConfig.getInstance()
                        .getApplicationConfig();
                // Default flush window of 120000 ms (two minutes), replaced by the configured
                // sample interval when application config exists.
                long maxLogRecordTimems = 120000L;

                if (hasConfig) {
                    maxLogRecordTimems = apiConfig.getSampleInterval();
                }

                long currentTimeMs = System.currentTimeMillis();
                // Flushes when either limit is hit. With the default window, 10 records flush once
                // two minutes have passed; 30 records flush after only 40 seconds.
                if ((currentTimeMs - ConnectivityStatManager.this.mStartLogTimeMs >= maxLogRecordTimems)
                        || ((mStatInfos.size() >= 30))) {

                    if (AliveConstans.DEBUG) {
                        Log.d(TAG, "API性能日志收集足够 启动 PerformanceService >> " + mStatInfos.size());
                    }

                    // Copies into a plain ArrayList so the batch handed to
                    // addPerformanceTask2Queue is not emptied by the clear below.
                    ArrayList<PerformanceStatInfo> logs = new ArrayList<PerformanceStatInfo>(mStatInfos.size());
                    for (PerformanceStatInfo logInfo : mStatInfos) {
                        logs.add(logInfo);
                    }

                    addPerformanceTask2Queue(logs);
                    // Clearing the list and resetting mStartLogTimeMs together start the next
                    // window.
                    mStatInfos.clear();
                    mStartLogTimeMs = System.currentTimeMillis();
                }
            }
        });
    }


    /**
     * Builds one PerformanceStatInfo for a finished request and adds it to mStatInfos. Failures
     * are kept without sampling; successes go through the sample rate.
     */
    private void generateAPIPerformanceLog2Pocket(NetworkResponse networkResponse, Request<?> request, VolleyError error) {
        /** 网络连接状态 **/
        if ((error instanceof NoConnectionError) && (!NetworkUtil.isNetWorkConnected(mContext))) {
            if (AliveConstans.DEBUG) {
                Log.d(TAG, "连接着Wifi但是无网络 不进行API日志收集 >> " + request.getUrl());
            }
            return;
        }

        PerformanceStatInfo log = new PerformanceStatInfo();
        log.mWaitTime = request.getWaitTime();

        String ipAddress = "";
        try {
            // Resolves the URL's host to an address. An unresolvable host leaves the empty string,
            // which ipAddressConvert2Int later turns into 0.
            ipAddress = InetAddress.getByName(Uri.parse(request.getUrl()).getHost()).getHostAddress();
        } catch (UnknownHostException e) {
        }

        // Without a response, timings, status code and length keep their defaults of 0, and
        // mNetworkResult stays false.
        if (networkResponse != null) {
            log.mTimestamp = networkResponse.networkTimestamp;
            log.mSentedTime = networkResponse.networkSendTimeMs;
            log.mReceivedTime = networkResponse.networkReceivedTimeMs;

            log.mHttpStatusCode = networkResponse.statusCode;
            // 2xx or 304 counts as success: 204 gives true, while 301 and 404 give false.
            if ((304 == log.mHttpStatusCode) || ((200 <= log.mHttpStatusCode) && (300 > log.mHttpStatusCode))) {
                log.mNetworkResult = true;
            }

            // A missing, empty or unparsable Content-Length leaves mContentLen at 0.
            if (!HttpHeaderParser.isContentLengthEmpty(networkResponse.headers)) {
                try {
                    String len = networkResponse.headers.get("Content-Length");
                    log.mContentLen = TextUtils.isEmpty(len) ? 0 : Long.parseLong(len);
                } catch (Exception e) {
                }
            }
        }

        StringBuilder errBuilder = new StringBuilder();
        if (error != null) {
            // The error text starts with the network queue size and then a category label.
            errBuilder.append("[ NetworkQueue Size : " + request.getNetworkQueueSize()).append(" ]");

            if (AliveConstans.DEBUG) {
                Log.e(TAG, "error > " + error.toString());
            }
            // The checks are instanceof tests tried in order. Volley's NoConnectionError extends
            // NetworkError, so it must be tested first or it would be labelled NetworkError.
            if (error instanceof NoConnectionError) {
                errBuilder.append("NoConnectionError : ");
            } else if (error instanceof ServerError) {
                errBuilder.append("ServerError : ");
            } else if (error instanceof NetworkError) {
                errBuilder.append("NetworkError : ");
            } else if (error instanceof TimeoutError) {
                errBuilder.append("TimeoutError : ");
            } else if (error instanceof ParseError) {
                errBuilder.append("ParseError : ");
            } else if (error instanceof AuthFailureError) {
                errBuilder.append("AuthFailureError : ");
            } else if (error instanceof ShopApiError) {
                // ShopApiError gets its label from its own error type instead of its class.
                ShopApiError apiError = (ShopApiError) error;
                ShopApiError.ErrorType errorType = apiError.getErrorType();

                switch (errorType) {
                    case CUSTOM:
                        errBuilder.append("CustomError : ");
                        break;
                    case NOCONNECTION:
                        errBuilder.append("NoConnectionError : ");
                        break;
                    case NETWORK:
                        errBuilder.append("NetworkError : ");
                        break;
                    case PARSE:
                        errBuilder.append("ParseError : ");
                        break;
                    case SERVER:
                        errBuilder.append("ServerError : ");
                        break;
                    case TIMEOUT:
                        errBuilder.append("TimeoutError : ");
                        break;
                    default:
                        errBuilder.append("UnknowError : ");
                        break;
                }
            } else {
                errBuilder.append("UnknowError : ");
            }
        } else {
            // Records with no error carry the text "NoError".
            errBuilder.append("NoError");
        }

        log.mUrl = request.getUrl();
        log.mIP = ipAddress;
        // Appends the detail after the label. ShopApiError uses getErrorMessage and other errors
        // use toString, e.g. "[ NetworkQueue Size : 3 ]TimeoutError : " followed by the detail.
        if (error != null)
            if (error instanceof ShopApiError) {
                ShopApiError apiError = (ShopApiError) error;
                errBuilder.append(apiError.getErrorMessage());
            } else {
                errBuilder.append(error.toString());
            }

        log.mError = errBuilder.toString();

        if (AliveConstans.DEBUG) {
            Log.w(TAG, log.toString());
        }

        /** 必选打点 **/
        boolean isRequestError = true;
        // A record counts as an error when a VolleyError was passed or the status is not a
        // success. A 500 response without a VolleyError still counts.
        if (error != null || !log.mNetworkResult) {
            isRequestError = true;
        } else {
            isRequestError = false;
        }

        if (isRequestError) {
            if (AliveConstans.DEBUG) {
                Log.d(TAG, "因为出错 必须进行上报API性能打点 >> " + request.getUrl());
            }
            // Error records skip sampling and are always added.
            mStatInfos.add(log);
        } else {
            /**
             * 灰度配置
             */
            boolean hasConfig = ConnectivityConfig.getInstance().hasApplicationConfig();
            Connectivity.AliveResponsePayload.SampleConfigSt apiConfig = ConnectivityConfig.getInstance()
                    .getApplicationConfig();

            if (hasConfig) {
                // Successes are kept with probability rate: 0.1 keeps about one in ten, a rate of
                // 1 or more keeps all, and 0 or less keeps none.
                float rate = apiConfig.getSampleRate();
                float nextFloat = sRandom.nextFloat();
                if (nextFloat < rate) {
                    mStatInfos.add(log);
                    if (AliveConstans.DEBUG) {
                        Log.d(TAG, nextFloat + "] nextFloat > rate [" + rate + "] 进行上报API性能打点 >> " + request.getUrl());
                    }
                } else {
                    if (AliveConstans.DEBUG) {
                        Log.d(TAG, nextFloat + "] nextFloat < rate [" + rate + "] 不进行上报API性能打点 >> " + request.getUrl());
                    }
                }
            } else {
                // With no application config, every successful request is recorded.
                mStatInfos.add(log);
            }
        }
    }

    /**
     * Converts a batch into one PerfRequestPayload and queues it as a single task; a null or empty
     * batch does nothing.
     */
    protected void addPerformanceTask2Queue(ArrayList<PerformanceStatInfo> logs) {
        if (logs != null && logs.size() > 0) {
            Connectivity.PerfRequestPayload.Builder builder = Connectivity.PerfRequestPayload.newBuilder();
            for (PerformanceStatInfo log : logs) {
                // Request length, connect time and DNS time are sent as 0. The IP string is packed
                // into an int by ProtobufUtil.
                Connectivity.PerfRequestPayload.PerfSt perfSt = Connectivity.PerfRequestPayload.PerfSt
                        .newBuilder()
                        .setUrl(log.mUrl)
                        .setIpAddr(ProtobufUtil.getInstance().ipAddressConvert2Int(log.mIP))
                        .setNetworkResult(
                                log.mNetworkResult ? Connectivity.PerfRequestPayload.PerfSt.NetworkResultType.NETWORK_SUCCESS
                                        : Connectivity.PerfRequestPayload.PerfSt.NetworkResultType.NETWORK_FAILURE)
                        .setHttpStateCode(log.mHttpStatusCode).setResponseLen(log.mContentLen)
                        .setRequestLen(0L)
                        .setTimestamp(log.mTimestamp)
                        .setElapsedConnected(0)
                        .setElapsedDns(0)
                        .setElapsedSent(log.mSentedTime)
                        .setElapsedReceived(log.mReceivedTime)
                        .setElapsedWait(log.mWaitTime)
                        .setNetworkErrorDescription(log.mError)
                        .build();
                builder.addPerformance(perfSt);
            }

            // Uses the connectivity config version when that config exists, otherwise 5.
            if (ConnectivityConfig.getInstance().hasConnectivityConfig()) {
                builder.setConfigureVersion(ConnectivityConfig.getInstance().getConfigureVersion());
            } else {
                builder.setConfigureVersion(5); // 默认值
            }

            Connectivity.PerfRequestPayload perfRequestPayload = builder
                    .setImei(0)
                    .setUid(AliveUtils.gtAcUid())
                    .setRes(AliveUtils.getVMIMEI())
                    .setNetwork(AliveUtils.getnetworkTypeForPref())
                    .setIsp(AliveUtils.getSimISPForPref())
                    .setDeviceId(DeviceUtil.getInstance().getUniqueId())
                    .setAppVersion(Device.SHOP_VERSION)
                    .setPlatform(PLATFORM)
                    .build();

            // A fresh 16-byte IV is drawn for each payload. The body is the IV bytes followed
            // directly by the encrypted payload bytes.
            byte[] iv = ProtobufUtil.getInstance().nextIV();
            byte[] requestBody = ProtobufUtil.getInstance().mergeRequestBody(iv, PBAESUtil.encrypt(perfRequestPayload.toByteArray(), "YOUR_AES_KEY_16B", iv));

            PerformanceRequestTask task = new PerformanceRequestTask(requestBody);
            PerformanceRequestTaskQueue taskQueue = getPerformanceRequestTaskQueue();
            // If the queue is null, the task is not queued.
            if (taskQueue != null) {
                taskQueue.add(task);
            }
        }

    }

    /**
     * Liveness path, run on sAliveRequestQueue. It skips during a configured quiet period, samples
     * by rate when config exists, and starts the wakeful service if any alive task is pending.
     */
    public void collectAliveTask(final Context ctxt) {
        AndroidUtil.sAliveRequestQueue.postRunnable(new Runnable() {

            @Override
            public void run() {
                /**
                 * 灰度配置
                 */
                boolean hasConfig = ConnectivityConfig.getInstance().hasConnectivityConfig();
                Connectivity.AliveResponsePayload.SampleConfigSt config = ConnectivityConfig.getInstance()
                        .getConnectivityConfig();

                /** 静默时间 **/
                if (hasConfig) {
                    long currentTimeMs = System.currentTimeMillis();
                    // The quiet period applies only when begin < end, and both bounds are
                    // exclusive and compared with epoch milliseconds. With begin 1000 and end
                    // 2000, now = 1500 skips, while now = 2000 reports.
                    if ((config.getQuietPeriodBegin() < config.getQuietPeriodEnd())
                            && (currentTimeMs > config.getQuietPeriodBegin())
                            && (currentTimeMs < config.getQuietPeriodEnd())) {
                        if (AliveConstans.DEBUG) {
                            Log.d(TAG, "符合服务端静默配置, 不上报存活性打点 >> ");
                        }
                        return;
                    }
                }

                if (hasConfig) {
                    // Queues an alive task with probability equal to the configured rate. Without
                    // config, a task is queued on every call.
                    float rate = config.getSampleRate();
                    float nextFloat = sRandom.nextFloat();
                    if (nextFloat < rate) {
                        addAliveTask2Queue();
                        if (AliveConstans.DEBUG) {
                            Log.d(TAG, nextFloat + "] nextFloat > rate [" + rate + "] 进行上报存活性打点");
                        }
                    } else {
                        if (AliveConstans.DEBUG) {
                            Log.d(TAG, nextFloat + "] nextFloat < rate [" + rate + "] 不进行上报存活性打点");
                        }
                    }
                } else {
                    addAliveTask2Queue();
                }

                // Starts the service whenever the queue is non-empty, including tasks left from
                // earlier calls that were not yet sent.
                if (getAliveRequestTaskQueue().size() > 0) {
                    WakefulIntentService.sendWakefulWork(ctxt, AliveRequestService.class);
                }
            }
        });
    }

    /**
     * Builds one AliveRequestPayload stamped with the current time and adds it to the alive queue.
     */
    private void addAliveTask2Queue() {
        Connectivity.AliveRequestPayload.Builder builder = Connectivity.AliveRequestPayload.newBuilder();
        builder.setConfigureVersion(AliveUtils.getAliveViersion()).setPlatform(PLATFORM)
                .setAppId(Connectivity.AliveRequestPayload.AppIdType.MISHOP)
                .setAppVersion(Device.SHOP_VERSION)
                .setUid(AliveUtils.gtAcUid()).setImei(0).setRes(AliveUtils.getVMIMEI())
                .setDeviceId(DeviceUtil.getInstance().getUniqueId())
                .setNetwork(AliveUtils.getnetworkType())
                .setIsp(AliveUtils.getSimISP())
                .setTimestamp(System.currentTimeMillis());

        // Overrides the version set from AliveUtils above with the connectivity config version
        // when that config exists.
        if (ConnectivityConfig.getInstance().hasConnectivityConfig()) {
            builder.setConfigureVersion(ConnectivityConfig.getInstance().getConfigureVersion());
        }
        getAliveRequestTaskQueue().add(new AliveRequestTask(builder.build()));
    }

}
