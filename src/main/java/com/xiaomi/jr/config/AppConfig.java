package com.xiaomi.jr.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The app's page configuration: the tab entries (with the default tab), the primary and secondary
 * entries and the settings entry. A NATIVE entry maps its web url (sourceUrl) to the native page
 * url (targetUrl).
 */
public class AppConfig {
    @SerializedName("section")
    public ConfigSection section;

    public static class ConfigSection {
        @SerializedName("defaultId")
        public String defaultId;

        @SerializedName("entries")
        public List<ConfigEntry> entries;

        @SerializedName("primary")
        public ConfigEntry primary;

        @SerializedName("secondary")
        public ConfigEntry secondary;

        @SerializedName("settings")
        public ConfigEntry settingsEntry;

        public static class ConfigEntry {
            public enum EntryType {
                @SerializedName("web")
                WEB,
                @SerializedName("native")
                NATIVE,
                @SerializedName("app")
                APP
            }

            @SerializedName("id")
            public String id;

            @SerializedName("name")
            public String name;

            @SerializedName("title")
            public String title;

            @SerializedName("type")
            public EntryType type;

            @SerializedName("url")
            public String url;

            @SerializedName("sourceUrl")
            public String sourceUrl;

            @SerializedName("targetUrl")
            public String targetUrl;

            @SerializedName("features")
            public String features;

            @SerializedName("needLogin")
            public boolean needLogin;
        }
    }
}
