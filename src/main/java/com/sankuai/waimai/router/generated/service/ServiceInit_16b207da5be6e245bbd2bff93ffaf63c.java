/*
 * Registers the imported implementation class with ServiceLoader for IGlobalWindowService under
 * the key "PopwindowService", passing true as the final flag.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.service.ServiceLoader;
import com.xiaomi.youpin.component.bizservices.IGlobalWindowService;
import com.xiaomi.youpin.globalpopwindow.YouPinPopWindowImpl;

public class ServiceInit_16b207da5be6e245bbd2bff93ffaf63c {
    public static void init() {
        ServiceLoader.put(IGlobalWindowService.class, "PopwindowService", YouPinPopWindowImpl.class, true);
    }
}
