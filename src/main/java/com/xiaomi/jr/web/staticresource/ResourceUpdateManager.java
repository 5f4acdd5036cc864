package com.xiaomi.jr.web.staticresource;

/**
 * The web pages' local copies of static resources (StaticResourceApi); the developer tool can turn
 * them off so that pages load every resource from the network.
 */
public class ResourceUpdateManager {
    public static boolean STATIC_RESOURCE_DISABLED = false;
}
