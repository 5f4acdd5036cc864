/*
 * Registers GlobalResourceServiceImpl with ServiceLoader as the IGlobalResourceService
 * implementation under the key "ResourceService", passing false as the final flag.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.service.ServiceLoader;
import com.xiaomi.youpin.component.bizservices.GlobalResourceServiceImpl;
import com.xiaomi.youpin.component.bizservices.IGlobalResourceService;

public class ServiceInit_289dc98aac3f248031cb75db700ba2a0 {
    public static void init() {
        ServiceLoader.put(IGlobalResourceService.class, "ResourceService", GlobalResourceServiceImpl.class, false);
    }
}
