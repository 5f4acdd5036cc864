/*
 * Picks a special handler for deeplink URLs that must skip the default opening path in
 * DeeplinkPolicy. A pattern-to-handler map is filled once when the class loads.
 * getSpecifiedHandler returns the handler of the first pattern that matches, or null so the caller
 * falls back to its own routing.
 */
package com.xiaomi.jr.utils;

import android.app.Activity;
import android.app.Fragment;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 值针对部分Deeplink高于默认的行为
 */
public class DeeplinkFilter {
    /**
     * Filled only in the static block. HashMap iteration order is unspecified, so if two patterns
     * ever matched one URL, which handler wins would not be predictable.
     */
    private static Map<Pattern, DeeplinkHandler> sSpecifiedHandlerMap = new HashMap<Pattern, DeeplinkHandler>();

    private static class DefaultHandler implements DeeplinkHandler {
        private Class<?> mClazz;

        public DefaultHandler(Class<?> clazz) {
            mClazz = clazz;
        }

        @Override
        public void handle(Activity activity, String title, String url) {
            DeeplinkPolicy.openDeeplink(activity, mClazz, title, url);
        }

        @Override
        public void handle(Fragment fragment, String title, String url) {
            DeeplinkPolicy.openDeeplink(fragment, mClazz, title, url);
        }
    }

    public interface DeeplinkHandler {
        void handle(Activity activity, String title, String url);
        void handle(Fragment fragment, String title, String url);
    }

    static  {
        sSpecifiedHandlerMap.put(Pattern.compile("mifi://home(\\?.+|/.*)?$"), new DeeplinkHandler() {
            @Override
            public void handle(Activity activity, String title, String url) {
                DeepLinkUtils.openHomeUrl(activity, url);
            }

            @Override
            public void handle(Fragment fragment, String title, String url) {
                DeepLinkUtils.openHomeUrl(fragment.getActivity(), url);
            }
        });
    }

    public static DeeplinkHandler getSpecifiedHandler(String url) {
        DeeplinkHandler handler = null;
        for (Pattern pattern : sSpecifiedHandlerMap.keySet()) {
            if (pattern.matcher(url).find()) {
                handler = sSpecifiedHandlerMap.get(pattern);
                break;
            }
        }

        return handler;
    }
}
