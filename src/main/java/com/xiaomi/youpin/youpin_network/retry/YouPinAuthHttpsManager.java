/*
 * Holds requests that fail authorization while a service-token refresh runs, then replays or fails
 * them when the refresh ends. The first retry request moves mFlag from 0 to 1, is queued and
 * starts the refresh; later requests are queued into the four lists while mFlag stays 1. The
 * refresh callback moves mFlag to 2 or 3 under FLAG_LOCK, so only one outcome is handled.
 * sendRequests then resends the queues on success; on failure it fails retry entries with error -1
 * but still resends the others. It then clears the lists and resets mFlag to 0.
 */
package com.xiaomi.youpin.youpin_network.retry;

import com.xiaomi.youpin.network.bean.NetError;
import com.xiaomi.youpin.youpin_network.ISendRnRequest;
import com.xiaomi.youpin.youpin_network.NetWorkDependency;
import com.xiaomi.youpin.youpin_network.NetworkConfig;
import com.xiaomi.youpin.youpin_network.NetworkConfigManager;
import com.xiaomi.youpin.youpin_network.YouPinHttpsApi;
import com.xiaomi.youpin.youpin_network.bean.PipeRequest;
import com.xiaomi.youpin.youpin_network.callback.RequestAsyncCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class YouPinAuthHttpsManager {
    /**
     * Guards the mFlag transitions and the queueing of entries while a refresh runs.
     * sendRequests and doUnAuthorized lock the instance instead.
     */
    private static final Object FLAG_LOCK = new Object();
    /**
     * Created lazily by getInstance with double-checked locking; volatile so other threads see a
     * fully built instance.
     */
    private static volatile YouPinAuthHttpsManager manager;
    /**
     * Non-retry entries that arrived while a refresh was running; they are resent whatever the
     * refresh outcome.
     */
    private final CopyOnWriteArrayList<HttpsEntity> mDelayRequests = new CopyOnWriteArrayList<>();
    /**
     * Retry entries, including the one that started the refresh; resent on success, failed with
     * error -1 on failure.
     */
    private final CopyOnWriteArrayList<HttpsEntity> mRetryRequests = new CopyOnWriteArrayList<>();
    /**
     * Both RN queues are resent through each entry's ISendRnRequest on either outcome.
     */
    private final CopyOnWriteArrayList<RNHttpEntity> mRNDelayRequests = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<RNHttpEntity> mRNRetryRNRequests = new CopyOnWriteArrayList<>();
    /**
     * Volatile because checkAndStoreRequest reads it outside the lock before the locked check.
     */
    private volatile int mFlag = 0;
    /**
     * Both fields are read once, when the singleton is built, so a config set later in
     * NetworkConfigManager is not seen here.
     */
    private final NetworkConfig networkConfig = NetworkConfigManager.getInstance().getNetworkConfig();
    private final NetWorkDependency netWorkDependency = networkConfig.getNetWorkDependency();

    private YouPinAuthHttpsManager() {

    }

    public static YouPinAuthHttpsManager getInstance() {
        if (manager == null) {
            synchronized (YouPinAuthHttpsManager.class) {
                if (manager == null) {
                    manager = new YouPinAuthHttpsManager();
                }
            }
        }
        return manager;
    }

    /**
     * Returns true when the entry was queued and will be resent or failed once the refresh ends;
     * false means nothing was queued.
     */
    public boolean checkAndStoreRequest(boolean isRetryRequest, HttpsEntity entity) {
        return checkAndStoreRequest(isRetryRequest, entity, null);
    }

    /**
     * Same contract as the HttpsEntity variant, but the entry goes into the RN queues.
     */
    public boolean checkAndStoreRNRequest(boolean isRetryRequest,
                                          RNHttpEntity rnHttpEntity) {
        return checkAndStoreRequest(isRetryRequest, null, rnHttpEntity);
    }

    /**
     * Starts a refresh outside the mFlag state machine: nothing is queued or replayed, and only a
     * failure acts, by reporting unauthorized when logged in.
     */
    public void refreshToken() {
        netWorkDependency.refreshAndSaveMiotStoreServiceToken(new NetWorkDependency.ServiceTokenCallback() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(int errCode, String errMsg, boolean isUploadLog) {
                doUnAuthorized();
            }
        });
    }

    private boolean checkAndStoreRequest(boolean isRetryRequest, HttpsEntity entity,
                                         RNHttpEntity rnHttpEntity) {

        boolean isFirstRequest = false;

        //已经调用mijia免登接口 正在刷新token
        //如果刷新成功 重发请求
        if (!isRetryRequest && mFlag != 1) {
            // Unlocked fast path for non-retry requests when no refresh is running; the locked
            // check below repeats the test because mFlag may change in between.
            return false;
        }

        //1、mFlag==0,开始调用mijia免登录接口刷新token
        //2、mFlag==1,已经调用mijia免登录接口，正在刷新token
        //3、mFlag==2：刷新token成功
        //4、mFlag==3：刷新token失败

        //mFlag !=0 且 mFlag!=1   mFlag==2 || mFlag==3 直接返回false

        synchronized (FLAG_LOCK) {
            // Only a retry request can start a refresh, and only the first one while idle does.
            // Any other request is queued only while a refresh runs.
            if (isRetryRequest && mFlag == 0) {
                // Example: retry request A arrives with mFlag 0, so mFlag becomes 1, A joins
                // mRetryRequests and the refresh starts. Non-retry B then joins mDelayRequests. On
                // success mFlag becomes 2, A and B are resent, and mFlag returns to 0.
                isFirstRequest = true;
                //刷新 Token
                mFlag = 1;
            } else if (mFlag != 1) {
                return false;
            }

            // The entity is queued before the refresh starts, and under the lock that ends it, so
            // it is already in the lists when a callback drains them.
            if (entity != null) {
                if (isRetryRequest) {
                    mRetryRequests.add(entity);
                } else {
                    mDelayRequests.add(entity);
                }
            }

            if (rnHttpEntity != null) {
                if (isRetryRequest) {
                    mRNRetryRNRequests.add(rnHttpEntity);
                } else {
                    mRNDelayRequests.add(rnHttpEntity);
                }
            }
        }

        // The refresh call is made after the lock is released, so other requests can queue while
        // it is pending.
        if (isFirstRequest) {
            netWorkDependency.refreshAndSaveMiotStoreServiceToken(new NetWorkDependency.ServiceTokenCallback() {
                @Override
                public void onSuccess() {
                    boolean sendRequest = false;

                    synchronized (FLAG_LOCK) {
                        // The callback acts only while mFlag is still 1, so once it has moved to 2
                        // or 3 a repeated call does nothing.
                        if (mFlag == 1) {
                            sendRequest = true;
                            mFlag = 2;
                        }
                    }
                    // While mFlag is 2, new requests are refused, so the lists cannot grow while
                    // sendRequests drains them outside FLAG_LOCK.
                    if (sendRequest) {
                        sendRequests(true);
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg, boolean isUploadLog) {

                    boolean sendRequest = false;

                    synchronized (FLAG_LOCK) {
                        if (mFlag == 1) {
                            sendRequest = true;
                            mFlag = 3;
                        }
                    }
                    if (sendRequest) {
                        // On failure a logged-in user is first reported unauthorized; then the
                        // queued work is failed or resent.
                        doUnAuthorized();
                        sendRequests(false);
                    }

                }
            });
        }

        return true;
    }

    /**
     * Drains all four queues, then resets mFlag to 0 so the next retry request starts a new
     * refresh. No entry is queued once mFlag has left 1, so clear() drops only what the loops
     * handled.
     */
    private synchronized void sendRequests(boolean isRefresh) {
        for (HttpsEntity entity : mRetryRequests) {
            entity.getNetRequest().setIsHandleUnAuth(false);
            if (isRefresh) {
                sendRequest(entity);
            } else {
                //刷新token失败 直接回调失败给调用方
                if (entity.isMultiHttpsEntity()) {
                    List<PipeRequest> pipeRequestList = entity.getPipeRequestList();
                    for (PipeRequest request : pipeRequestList) {
                        RequestAsyncCallback callback = request.callback;
                        if (callback != null) {
                            callback.sendFailureMessage(new NetError(-1, "refresh serviceToken fail"));
                        }
                    }
                } else {
                    RequestAsyncCallback callback = entity.getCallback();
                    if (callback != null) {
                        callback.sendFailureMessage(new NetError(-1, "refresh serviceToken fail"));
                    }
                }
            }
        }

        // Delayed entries are resent on both outcomes, unlike retry entries.
        for (HttpsEntity entity : mDelayRequests) {
            entity.getNetRequest().setIsHandleUnAuth(false);
            sendRequest(entity);
        }


        for (RNHttpEntity entity : mRNRetryRNRequests) {
            entity.sendRnRequest.sendRnRequest();
        }

        for (RNHttpEntity entity : mRNDelayRequests) {
            entity.sendRnRequest.sendRnRequest();
        }

        mRetryRequests.clear();
        mDelayRequests.clear();
        mRNRetryRNRequests.clear();
        mRNDelayRequests.clear();
        mFlag = 0;
    }

    private synchronized void doUnAuthorized() {
        // onUnAuthorized is reported only for a logged-in user. The method is synchronized on the
        // instance, so it never overlaps with sendRequests.
        if (netWorkDependency.isLogin()) {
            netWorkDependency.onUnAuthorized();
        }
    }

    private void sendRequest(HttpsEntity entity) {
        // The business type picks the API call: 1 is a normal or multi request, 2 a file upload, 3
        // a download. Any other type is dropped without a callback.
        int busType = entity.getNetRequest().getBusinessType();
        switch (busType) {
            case 1:
                if (entity.isMultiHttpsEntity()) {
                    YouPinHttpsApi.getInstance().sendMultiAsyncRequest(entity.getNetRequest(), entity.isUseCache(), entity.getPipeRequestList());
                } else {
                    YouPinHttpsApi.getInstance().sendAsyncRequest(entity.getRequestParams(), entity.getNetRequest(),
                            entity.isUseCache(), entity.getJsonParser(), entity.getCallback());
                }
                break;
            case 2:
                YouPinHttpsApi.getInstance().uploadFilesAsync(entity.getRequestParams(), entity.getNetRequest(),
                        entity.getUploadFileInfo(), entity.getJsonParser(), entity.getCallback());
                break;
            case 3:
                YouPinHttpsApi.getInstance().downloadFilesAsync(entity.getNetRequest(),
                        entity.getDownloadFileInfo(), entity.getCallback());
                break;
            default:
                break;
        }
    }

    /**
     * Passes the stored client, request, callback and resender unchanged to sendRNRequest.
     */
    private void sendRequest(RNHttpEntity entity) {
        OkHttpClient okHttpClient = entity.okHttpClient;
        Request request = entity.request;
        Callback callback = entity.callback;
        ISendRnRequest sendRnRequest = entity.sendRnRequest;

        YouPinHttpsApi.getInstance().sendRNRequest(okHttpClient, request, callback, sendRnRequest);
    }
}
