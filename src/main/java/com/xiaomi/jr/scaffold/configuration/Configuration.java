/*
 * Models a JSON configuration read with Gson and keeps the text it was read from. The class-level
 * adapter maps fields through an unannotated subclass and then stores the element's JSON text. The
 * web_resource_route field has its own adapter, which flattens "default" and "special" route lists
 * into one map. In that map, each key is the host from MifiHostsUtils.getEnvHost plus a path, and
 * each value is the url that key is served from.
 */
package com.xiaomi.jr.scaffold.configuration;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.common.utils.MifiHostsUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonAdapter(Configuration.GsonDeserializer.class)
public class Configuration {
    @SerializedName("insecure_domains")
    public List<String> insecureDomains;

    @SerializedName("http_dns_domains")
    public List<String> httpDnsDomains;

    @SerializedName("enable_http_dns")
    public boolean enableHttpDns;

    @SerializedName("xiaomi_services")
    public List<Service> xiaomiServices;

    @JsonAdapter(WebResourceRouteTable.GsonDeserializer.class)
    @SerializedName("web_resource_route")
    public WebResourceRouteTable webResourceRoute;
    
    @SerializedName("web_features")
    public Map<String, List<String>> webFeatures;

    /**
     * Set only by the adapter, so it stays null for instances built any other way; getRaw returns
     * it unchanged.
     */
    private String mRaw;

    void setRaw(String raw) {
        mRaw = raw;
    }

    public String getRaw() {
        return mRaw;
    }

    static Gson sGson = new GsonBuilder().create();
    public static class GsonDeserializer implements JsonDeserializer<Configuration> {
        @Override
        public Configuration deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                ConfigurationAlias config = context.deserialize(json, ConfigurationAlias.class);
                // JsonElement.toString re-serializes the parsed tree as compact JSON, so this is
                // not necessarily the exact input text.
                config.setRaw(json.toString());
                return config;
            } catch (JsonParseException e) {
                throw e;
            }
        }

        // Subclass without the @JsonAdapter annotation, so deserializing it does not recurse into this adapter.
        private static class ConfigurationAlias extends Configuration {
        }
    }

    public static class Service {
        @SerializedName("base")
        public String baseUrl;

        @SerializedName("weblogin")
        public String webLoginPath;

        @SerializedName("sid")
        public String sid;
    }

    // Maps a resource url (environment host + path) to the url it is served from.
    public static class WebResourceRouteTable extends HashMap<String, String> {

        /**
         * Holds the JSON shape of web_resource_route; it is used only by the adapter below, and
         * only the resulting flat table is exposed.
         */
        private static class WebResourceRoute {
            @SerializedName("default")
            public List<String> defaultList;

            @SerializedName("special")
            public List<SpecialItem> specialList;

            public static class SpecialItem {
                @SerializedName("dests")
                public List<String> dests;

                @SerializedName("src")
                public String src;
            }
        }

        public static class GsonDeserializer implements JsonDeserializer<WebResourceRouteTable> {
            @Override
            public WebResourceRouteTable deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                WebResourceRouteTable table = new WebResourceRouteTable();
                WebResourceRoute route = context.deserialize(json, WebResourceRoute.class);
                if (route.defaultList != null) {
                    for (String route_ : route.defaultList) {
                        // Each entry must contain a slash, because indexOf returns -1 otherwise
                        // and substring throws. For "h/app" the suffix is "/app" and the host part
                        // "h" is passed to getEnvHost.
                        String suffix = route_.substring(route_.indexOf("/"));
                        String key = MifiHostsUtils.getEnvHost(route_.substring(0, route_.indexOf("/"))) + suffix;
                        // A slash is added only when it is missing: both "E/app" and "E/app/" map
                        // to "E/app/index.html", where E is the environment host.
                        table.put(key, key + (key.endsWith("/") ? "" : "/") + "index.html");
                    }
                }
                if (route.specialList != null) {
                    for (WebResourceRoute.SpecialItem item : route.specialList) {
                        // Matching is a prefix test on the resolved host, so a dest for another
                        // environment's host is ignored.
                        String hostSuffix = MifiHostsUtils.getEnvHost(item.src.substring(0, item.src.indexOf("/")));
                        String pathSuffix = item.src.substring(item.src.indexOf("/"));
                        // The last destination on the current environment host wins.
                        String value = null;
                        for (String item_ : item.dests) {
                            if (item_.startsWith(hostSuffix)) {
                                value = item_;
                            }
                        }
                        // When no dest matches, the source gets no entry here and keeps any
                        // default route it has. Special entries are put after the defaults, so a
                        // match replaces a default route with the same key.
                        if (value != null) {
                            table.put(hostSuffix + pathSuffix, value);
                        }
                    }
                }
                return table;
            }
        }
    }
}
