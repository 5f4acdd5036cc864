package com.sankuai.waimai.router.generated;

import android.util.Log;

/**
 * The router's loader: runs every generated ServiceInit of the app once. Each is looked up by
 * name, so a module whose init class is not in the build leaves only its own services out.
 */
public class ServiceLoaderInit {

    private static final String[] SERVICE_INITS = {
            "com.sankuai.waimai.router.generated.service.ServiceInit_16b207da5be6e245bbd2bff93ffaf63c",
            "com.sankuai.waimai.router.generated.service.ServiceInit_289dc98aac3f248031cb75db700ba2a0",
            "com.sankuai.waimai.router.generated.service.ServiceInit_cc030e2d44ad77af6203633f3fcbdd35",
    };

    public static void init() {
        for (String name : SERVICE_INITS) {
            try {
                Class.forName(name).getMethod("init").invoke(null);
            } catch (Exception e) {
                Log.w("ServiceLoaderInit", "service init not loaded: " + name, e);
            }
        }
    }
}
