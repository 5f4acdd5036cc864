/*
 * Sends one stored performance payload to a stat endpoint and reports the outcome through
 * Callback. execute posts the work to a background request queue and wraps the payload into a
 * request body. It picks a random host from the shared domain list in ConnectivityStatManager,
 * refilling that list from configuration when it is empty, then blocks on a Volley future until
 * the reply arrives. A failed request drops the chosen host from the shared list, so later tasks
 * choose among the rest. Both outcomes are posted to the UI thread, where the callback runs.
 */
package com.xiaomi.shop2.aliveapi;

import com.android.volley.toolbox.RequestFuture;
import com.xiaomi.shop2.alive.AliveConstans;
import com.xiaomi.shop2.alive.ConnectivityConfig;
import com.xiaomi.shop2.alive.ConnectivityResponseVerifyTool;
import com.xiaomi.shop2.alive.ConnectivityStatManager;
import com.xiaomi.shop2.alive.ProtobufUtil;
import com.xiaomi.shop2.io.http.MiShopConnectivityRequest;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.Log;

import java.util.Random;
import java.util.concurrent.ExecutionException;

public class PerformanceRequestTask implements Task<PerformanceRequestTask.Callback> {
    private static final String TAG = "PerformanceRequestTask";
    /**
     * Task extends Serializable, so a fixed ID keeps serialized tasks readable after the class
     * changes.
     */
    private static final long serialVersionUID = 7278394100275404976L;
    private static final Random RANDOM = new Random();
    private final byte[] mRequestEntity;

    public PerformanceRequestTask(final byte[] entity) {
        mRequestEntity = entity;
    }


    @Override
    public void execute(final Callback callback) {

        AndroidUtil.sAliveRequestQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                byte[] bodyBytes = ProtobufUtil.getInstance().mergeRequestBody(1,
                        3,
                        mRequestEntity.length,
                        mRequestEntity);
                // Fallback used when no domain is available; domain keeps the host part so a
                // failure can later be matched against the shared list.
                String url = "http://stat.example/p";
                String domain = "http://stat.example";
                if (ConnectivityConfig.getInstance().hasApplicationDomains()) {
                    synchronized (this) {
                        // The shared list is refilled only once it is empty, for example after
                        // every host has failed, and then starts again from the configured
                        // domains.
                        if (ConnectivityStatManager.getInstance().getApplicationDomains().size() < 1) {
                            ConnectivityStatManager.getInstance().getApplicationDomains().clear();
                            ConnectivityStatManager.getInstance()
                                    .getApplicationDomains()
                                    .addAll(ConnectivityConfig.getInstance().getApplicationDomains());
                        }
                    }
                }
                if (ConnectivityStatManager.getInstance().getApplicationDomains().size() > 0) {
                    // nextInt(n) yields 0 to n-1, so with three domains each is equally likely,
                    // and the request goes to that host plus /p.
                    int random = RANDOM.nextInt(ConnectivityStatManager.getInstance().getApplicationDomains().size());
                    url = ConnectivityStatManager.getInstance().getApplicationDomains().get(random);
                    domain = url;
                    url +="/p";
                    if (AliveConstans.DEBUG) {
                        Log.d(TAG, random + "  domains len > " + ConnectivityStatManager.getInstance().getApplicationDomains().size());
                    }
                }

                RequestFuture<byte[]> future = RequestFuture.newFuture();
                MiShopConnectivityRequest stringRequest = MiShopConnectivityRequest.builder()
                        .setUrl(url)
                        .setShouldCache(false)
                        .setRequestBody(bodyBytes)
                        .setListner(future)
                        .build();
                RequestQueueManager.getInstance().getRequestQueue().add(stringRequest);
                try {
                    // Blocks this background thread until Volley delivers the response or an
                    // error.
                    final byte[] future_result = future.get();
                    ConnectivityResponseVerifyTool veriftool = new ConnectivityResponseVerifyTool();
                    // The verification result is only logged; onSuccess is reported for any
                    // response that arrives.
                    veriftool.parseResponse(future_result);
                    if (AliveConstans.DEBUG) {
                        Log.d(TAG, "onSuccess >> response data isCorrect :" + veriftool.isResponseDataCorrect());
                    }

                    AndroidUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                } catch (InterruptedException e) {
                    Log.e(TAG, e.toString());
                    AndroidUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure();
                        }
                    });
                } catch (ExecutionException e) {
                    Log.e(TAG, e.toString());
                    // Removes every case-insensitive match of the failed host; index-- re-checks
                    // the slot the next element shifts into. For [a, A, b] with domain a, index 0
                    // removes a, then A at the same slot, leaving [b].
                    for (int index = 0; index < ConnectivityStatManager.getInstance().getApplicationDomains().size(); index++) {
                        if (domain.toLowerCase().equals(ConnectivityStatManager.getInstance().getApplicationDomains().get(index).toLowerCase())) {
                            ConnectivityStatManager.getInstance().getApplicationDomains().remove(index);
                            index--;
                        }
                    }
                    AndroidUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure();
                        }
                    });
                }
            }
        });
    }

    public interface Callback {
        public void onSuccess();

        public void onFailure();
    }
}
