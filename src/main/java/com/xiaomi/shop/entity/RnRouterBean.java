/*
 * Tree of router configuration data. grayscaleConfig lists per-plugin entries, and each entry
 * holds Actions that link an actionPath to a pagePath, with optional CustomInfo that carries match
 * rules and URL parameters. actionMap lists actionPath entries with their type, rnPath and extra.
 */
package com.xiaomi.shop.entity;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

public class RnRouterBean {
    public GrayscaleConfig grayscaleConfig;
    public ActionMap actionMap;

    public static class GrayscaleConfig {
        public List<Data> dataList;

        public static class Data {
            public String pluginId;
            public List<Action> actionList;

            public static class Action {
                public String actionPath;
                public String pagePath;
                public CustomInfo customInfo;
                public int nApiL;
                public int jsApiL;

                public static class CustomInfo {
                    public int mapVersion;
                    /**
                     * mustMatch and cantMatch are both lists of RouterMatch, which are read by
                     * code that this bean does not include.
                     */
                    public List<RouterMatch> mustMatch;
                    public List<RouterMatch> cantMatch;
                    /**
                     * String-to-string map attached to the action.
                     */
                    public Map<String, String> urlParams;

                    public static class RouterMatch {
                        public String ruleType;
                        /**
                         * Kept as a raw fastjson JSONObject, so its structure is not enforced
                         * here.
                         */
                        public JSONObject rule;
                    }
                }
            }
        }
    }

    public static class ActionMap {
        /**
         * Flat list parallel to grayscaleConfig, keyed by actionPath instead of pluginId.
         */
        public List<Data> dataList;

        public static class Data {
            public String actionPath;
            public String type;
            public String rnPath;
            public String extra;
        }
    }
}
