package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.generated.service.ServiceInit_16b207da5be6e245bbd2bff93ffaf63c;
import com.sankuai.waimai.router.generated.service.ServiceInit_289dc98aac3f248031cb75db700ba2a0;
import com.sankuai.waimai.router.generated.service.ServiceInit_cc030e2d44ad77af6203633f3fcbdd35;

/**
 * The router's loader: runs every generated ServiceInit of the app once.
 */
public class ServiceLoaderInit {
    public static void init() {
        ServiceInit_16b207da5be6e245bbd2bff93ffaf63c.init();
        ServiceInit_289dc98aac3f248031cb75db700ba2a0.init();
        ServiceInit_cc030e2d44ad77af6203633f3fcbdd35.init();
    }
}
