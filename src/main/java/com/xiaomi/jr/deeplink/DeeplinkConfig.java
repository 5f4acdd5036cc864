package com.xiaomi.jr.deeplink;

/**
 * Where DeeplinkUtils sends a link: the host sets a default route builder once at start.
 */
public class DeeplinkConfig {
    private static RouteBuilder sDefaultRouteBuilder;

    public interface RouteBuilder {
        DeeplinkPolicy.Target build(String url);
    }

    public static RouteBuilder getDefaultRouteBuilder() {
        return sDefaultRouteBuilder;
    }

    public static void setDefaultRouteBuilder(RouteBuilder builder) {
        sDefaultRouteBuilder = builder;
    }
}
