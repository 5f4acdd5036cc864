/*
 * Data holder for a URL route list and path, plus a nested ActionBean with its own routes, path,
 * type and extra.
 */
package com.xiaomi.shop.entity;

import java.util.List;

public class ActionRouterBean {
    public List<String> urlRoute;
    public ActionBean action;
    public String urlPath;

    public static class ActionBean{
        public List<String> urlRoute;
        public String path;
        public String type;
        public String extra;
    }
}
