/*
 * Sends a praise request for one content item to the shop API's communicate/content_praise
 * endpoint and delivers the response to the caller's listener as a String.
 */
package com.xiaomi.view.type.widget.content;

import com.android.volley.Response;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;

import java.util.HashMap;
import java.util.Map;

public class HomeContentRepo {
    public static void praise(String contentId, boolean isValid, boolean isMoment, Response.SimpleListener<String> listener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("content_id", contentId);
        // The booleans are sent as "true" or "false". Caching is off, so each call builds and
        // queues a fresh request.
        map.put("is_valid", String.valueOf(isValid));
        map.put("is_moment", String.valueOf(isMoment));

        ShopJSONRequest request = ShopJSONRequest.builder()
                .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "communicate/content_praise")
                .addParams(map)
                .setClass(String.class)
                .setShouldCache(false)
                .setListner(listener)
                .build();

        RequestQueueManager.getInstance().addRequest(request);
    }
}
