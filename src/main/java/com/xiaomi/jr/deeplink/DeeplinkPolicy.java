package com.xiaomi.jr.deeplink;

/**
 * The targets a route builder can give for a link.
 */
public class DeeplinkPolicy {
    public static class Target {
        public final String title;
        public final String url;

        Target(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }

    /**
     * Opens the activity class with the link's extras; a null title or url keeps the link's own.
     */
    public static class ActivityTarget extends Target {
        public final Class<?> activityClass;

        public ActivityTarget(Class<?> activityClass, String title, String url) {
            super(title, url);
            this.activityClass = activityClass;
        }
    }

    /**
     * Hands the link to a handler.
     */
    public static class CustomTarget extends Target {
        public final CustomDeeplinkHandler.Handler handler;

        public CustomTarget(CustomDeeplinkHandler.Handler handler, String title, String url) {
            super(title, url);
            this.handler = handler;
        }
    }
}
