/*
 * Registers the generated URI annotation initializer with ServiceLoader as an IUriAnnotationInit
 * implementation, using its own fully qualified class name as the key and false as the final flag.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_1e1ebd284d33c15fdcc449314f238898;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_cc030e2d44ad77af6203633f3fcbdd35 {
    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_1e1ebd284d33c15fdcc449314f238898", UriAnnotationInit_1e1ebd284d33c15fdcc449314f238898.class, false);
    }
}
