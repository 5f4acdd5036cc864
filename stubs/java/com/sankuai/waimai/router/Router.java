// Stand-in for WMRouter (not served): the entry: init with a root handler, start requests, look
// services up by interface and key.
package com.sankuai.waimai.router;

import com.sankuai.waimai.router.core.RootUriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.service.ServiceLoader;

public class Router {
    private static RootUriHandler sRootHandler;

    public static void init(RootUriHandler rootHandler) {
        sRootHandler = rootHandler;
    }

    public static void lazyInit() {
        ServiceLoader.lazyInit();
        if (sRootHandler != null) {
            sRootHandler.lazyInit();
        }
    }

    public static void startUri(UriRequest request) {
        if (sRootHandler == null) {
            if (request.getOnCompleteListener() != null) {
                request.getOnCompleteListener().onError(request, UriRequest.CODE_ERROR);
            }
            return;
        }
        sRootHandler.startUri(request);
    }

    public static <I, T extends I> T getService(Class<I> clazz, String key) {
        return ServiceLoader.load(clazz).get(key);
    }
}
