/*
 * Sends the cart merge request and reports the outcome in two ways: a ShoppingCartMergeEvent on
 * the default EventBus on success, and a local broadcast whose status extra is 0 on success or -1
 * on failure. A failed request is sent again until MAX_RETRY_TIMES attempts have been made.
 */
package com.xiaomi.shop2.shopping;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;

import de.greenrobot.event.EventBus;

public class ShoppingCartMerger {
    private static final int MAX_RETRY_TIMES = 2;       // 最大重试次数为 2

    public static void mergeShoppingCart() {
        mergeShoppingCart(1);
    }

    /**
     * tryTimes is the 1-based number of this attempt; the public overload starts it at 1.
     */
    private static void mergeShoppingCart(final int tryTimes) {
        RequestQueueManager.getInstance().postApiRequest(
                null,
                HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "shopping/guestToUid",
                null,
                Void.class,
                false,
                new Response.SimpleListener<Void>() {
                    @Override
                    public void onSuccess(Void response, boolean fromCache) {
                        super.onSuccess(response, fromCache);

                        EventBus.getDefault().post(new ShoppingCartMergeEvent());

                        Intent intent = new Intent("com.xiaomi.shop.action.cart_merge");
                        intent.putExtra("com.xiaomi.shop.action.cart_merge_extra_status", 0);
                        LocalBroadcastManager.getInstance(ShopApp.getAppContext()).sendBroadcast(intent);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);

                        // If attempt 1 fails, attempt 2 starts; if attempt 2 fails, retries stop,
                        // since 2 < 2 is false. The failure broadcast below is still sent for each
                        // failed attempt, so a receiver may see -1 and then 0 if the retry
                        // succeeds.
                        if (tryTimes < MAX_RETRY_TIMES) {
                            mergeShoppingCart(tryTimes + 1);
                        }

                        Intent intent = new Intent("com.xiaomi.shop.action.cart_merge");
                        intent.putExtra("com.xiaomi.shop.action.cart_merge_extra_status", -1);
                        LocalBroadcastManager.getInstance(ShopApp.getAppContext()).sendBroadcast(intent);
                    }
                }
        );
    }
}
